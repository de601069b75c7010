package unnamed;

/**
 * The search bar of the connection service. Only ConnectionView2's signatures name it.
 */
public interface SearchBar {
}
