package unnamed;

/**
 * Hold the result of unmarshalling for custom connection types.
 *
 * @param <T> type of connection used by this holder.
 */
public abstract class ResultHolder<T> {
  protected ResultHolder() { }

  /**
   * Must return the same object on every call, because readChild fetches it once per node.
   */
  abstract T getResult();
}
