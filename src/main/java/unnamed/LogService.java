package unnamed;

/**
 * Where the output of the external tools (mongodump, mongorestore) is logged.
 */
public class LogService {
}
