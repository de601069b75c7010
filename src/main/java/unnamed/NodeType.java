/*
 * Kinds of node a ConnectionDescriptor can name, with OTHER covering everything else.
 */
package unnamed;

public enum NodeType {
	COLLECTION, VIEW, OTHER;
}
