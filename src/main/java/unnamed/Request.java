package unnamed;

/**
 * A request made to a licence (Licensable.create).
 */
public class Request {
}
