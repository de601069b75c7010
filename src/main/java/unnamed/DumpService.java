package unnamed;

/**
 * The services a document view hands to its value editors, given by the program's central service
 * (ToolLauncher.getDumpService).
 */
public class DumpService {
}
