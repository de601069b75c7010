package unnamed;

/**
 * Where the query text comes from that an editor works on.
 */
public interface QuerySource {
	String getQueryText();
}
