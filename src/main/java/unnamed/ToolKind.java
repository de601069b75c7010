package unnamed;

/**
 * The external tools the program runs.
 */
public enum ToolKind {
	MEGA_SHELL,
	MONGODUMP,
	MONGORESTORE
}
