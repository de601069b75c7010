package unnamed;

/**
 * An external tool's output parser (OutputParser for mongodump, LineParser for mongorestore), as
 * the tool launcher and the tool options hand it on.
 */
public interface Result {
}
