package unnamed;

/**
 * Supplies the collection call that a command is built around.
 */
public interface CommandFactory {

    /**
     * Creates a collection call.
     *
     * @return the collection call.
     */
    CollectionCall create();

}
