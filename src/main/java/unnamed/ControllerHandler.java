package unnamed;

/**
 * The output parser of an external tool (mongodump, mongorestore) that the controller hands to the
 * tool dialogs.
 */
public interface ControllerHandler {
}
