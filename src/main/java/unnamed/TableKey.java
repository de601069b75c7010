package unnamed;

/**
 * A database and collection name pair, equal by both names.
 */
public record TableKey(String database, String collection) {
}
