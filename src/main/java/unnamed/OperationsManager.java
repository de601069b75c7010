package unnamed;

/**
 * The manager of the background operations; the operations pane takes it.
 */
public class OperationsManager {
}
