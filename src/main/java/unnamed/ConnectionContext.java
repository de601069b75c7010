package unnamed;

/**
 * The connection a field editor of the comparison dialog works on; the compare tab sets none.
 */
public class ConnectionContext {
}
