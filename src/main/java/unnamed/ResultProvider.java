package unnamed;

/**
 * Functional interface for accessing a method that returns a result object, allowing the result object to be created on demand
 */
public interface ResultProvider {
    /**
     * Each call may create the result, so it is built only when needed.
     */
    ControllerHandler get();
}
