package unnamed;

/**
 * Opens the file dialogs of the document views, given by the program's central service
 * (ToolLauncher.getFileDialogService).
 */
public class FileDialogService {
}
