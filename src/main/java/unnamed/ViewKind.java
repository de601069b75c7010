/*
 * Enumerates three view kinds, tree, table and JSON, carrying no other data.
 */
package unnamed;

public enum ViewKind {
	TREE, TABLE, JSON
}
