package unnamed;

/**
 * Reads the fields of a collection's documents, given by the program's central service
 * (ToolLauncher.getTaskService).
 */
public abstract class SchemaScanner {
}
