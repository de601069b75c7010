/*
 * Modal dialog that collects an output format and file path, then runs documentation generation in
 * the background for the database and collection named by the settings. createDialogArea builds
 * the header, the options and a hidden progress area. The path text is fed by browseOutputFile,
 * and its "modified" data flag marks hand edits. okPressed normalizes and checks the path, hides
 * the generate button, starts generateDocx or generateCsv and stores the future. completionHandler
 * restores the UI and shows the file or an error. While future is set, Cancel cancels the job
 * instead of closing the dialog, and open cancels any job still tracked once the dialog returns.
 */
package unnamed;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class DocumentationDialog extends AbstractDialog {
    protected final DocumentGenerator generator;
    protected final DocumentSettings source;
    protected Text serverText;
    protected Combo formatCombo;
    protected Text outputFileText;
    protected Label databaseLabel;
    protected Label collectionLabel;
    protected Composite progressComposite;
    protected Composite dialogArea;
    /**
     * This is set by okPressed when a job starts and cleared by completionHandler. cancelPressed
     * and open check it to decide whether a job is running.
     */
    protected CompletableFuture future = null;
    /**
     * Package-visible so that GenerationStatusSink can write progress messages into it.
     */
    Label statusLabel;

    public DocumentationDialog(Shell shell, DocumentGenerator generator, DocumentSettings source) {
        super(shell);
        this.generator = generator;
        this.source = source;
        // Blocking makes open() return only after the dialog closes, which is what lets open()
        // cancel a leftover job at that point.
        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
        setDialogTitle("Generate Documentation");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        dialogArea = (Composite) super.createDialogArea(parent);
        dialogArea.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, true).hint(450, 150).create());

        Composite titleComposite = new Composite(dialogArea, SWT.NONE);
        titleComposite.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        // Four columns hold two rows: the server icon with serverText spanning three cells, then
        // database icon, database name, collection icon and collection name.
        titleComposite.setLayout(GridLayoutBuilder.builder().columns(4).equalWidth(false).spacing(5, 10).margins(0, 0).create());

        Label instanceImageLabel = new Label(titleComposite, SWT.NONE);
        instanceImageLabel.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        instanceImageLabel.setLayoutData(GridDataBuilder.builder().align(SWT.CENTER, SWT.CENTER).span(1, 1).grab(false, false).create());

        serverText = new Text(titleComposite, SWT.READ_ONLY);
        serverText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(3, 1).grab(true, false).create());

        Label databaseImageLabel = new Label(titleComposite, SWT.NONE);
        databaseImageLabel.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/database.png"));
        databaseImageLabel.setLayoutData(GridDataBuilder.builder().align(SWT.CENTER, SWT.CENTER).span(1, 1).grab(false, false).create());

        databaseLabel = new Label(titleComposite, SWT.NONE);
        databaseLabel.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());
        // Only the database name is set here; the server and collection are filled later in
        // populateFields.
        databaseLabel.setText( source.getDatabase() );


        Label lineImageLabel = new Label(titleComposite, SWT.NONE);
        lineImageLabel.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        lineImageLabel.setLayoutData(GridDataBuilder.builder().align(SWT.CENTER, SWT.CENTER).span(1, 1).grab(false, false).create());

        collectionLabel = new Label(titleComposite, SWT.NONE);
        collectionLabel.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());


        Label titleSeparator = new Label(dialogArea, SWT.SEPARATOR | SWT.HORIZONTAL);
        titleSeparator.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        Composite optionsComposite = new Composite(dialogArea, SWT.NONE);
        optionsComposite.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        optionsComposite.setLayout(GridLayoutBuilder.swtDefaults().numColumns(2).create());
        (new Label(optionsComposite, SWT.NONE)).setText("Output Format:");

        formatCombo = new Combo(optionsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
        formatCombo.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        // Items are added in DocumentFormat declaration order, and selectedFormat relies on that
        // order to turn an index back into a format.
        Arrays.asList(DocumentFormat.values()).forEach(format -> {
            formatCombo.add(format.displayName());
        });
        // Index 0 makes Docx the preselected format.
        formatCombo.select(0);

        Label outputFileLabel = new Label(optionsComposite, SWT.NONE);
        outputFileLabel.setText("Output File:");
        outputFileLabel.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        Composite outputFileComposite = new Composite(optionsComposite, SWT.NONE);
        outputFileComposite.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        outputFileComposite.setLayout(GridLayoutBuilder.builder().columns(2).equalWidth(false).margins(0, 0).extendedMargins(0, 0, 0, 0).create());

        outputFileText = new Text(outputFileComposite, SWT.BORDER);
        // The box starts disabled, so a path normally arrives through the browse button.
        outputFileText.setEnabled(false);
        outputFileText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        // Every text change sets the "modified" flag, including programmatic setText calls,
        // because SWT fires Modify for those too.
        outputFileText.addModifyListener(new OutputFileModifyListener(this));

        ToolBar toolBar = new ToolBar(outputFileComposite, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(false, false).create());

        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/folder_explore.png"));
        item.addSelectionListener(new BrowseButtonAdapter(this));


        progressComposite = new Composite(dialogArea, SWT.NONE);
        progressComposite.setLayoutData(GridDataBuilder.fillBuilder().grab(true, false).create());
        progressComposite.setLayout(GridLayoutBuilder.builder().columns(1).equalWidth(false).create());
        // Hidden until okPressed starts a job. The bar is indeterminate because progress arrives
        // only as text through statusLabel.
        progressComposite.setVisible(false);
        statusLabel = new Label(progressComposite, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.fillBuilder().grab(true, false).create());
        statusLabel.setText("Generating documentation file ....");
        ProgressBar bar = new ProgressBar(progressComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
        bar.setLayoutData(GridDataBuilder.fillBuilder().grab(true, false).create());

        outputFileText.setFocus();
        return dialogArea;
    }

    final void browseOutputFile() {


        try {
            // When nothing is selected, the Docx filters are used.
            DocumentFormat format = (DocumentFormat) selectedFormat().orElse(DocumentFormat.Docx);
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            dialog.setText( "Select Output File" );
            dialog.setOverwrite(true);

            // Filter patterns come from the format's extension keys plus a catch-all; for Docx
            // this gives "*.docx" and "*.*".
            List<String> extensions = Stream.concat(format.extensionMap().entrySet().stream().map(entry -> "*." + entry.getKey()), Stream.of("*.*")).collect(Collectors.toList());
            dialog.setFilterExtensions(extensions.toArray(new String[0]));

            // FileDialog pairs names with extensions by index, so this list must keep the same
            // length and order as the extensions list above.
            List<String> names = Stream.concat(format.extensionMap().entrySet().stream().map(entry -> entry.getValue()), Stream.of("All Files (*.*)")).collect(Collectors.toList());
            dialog.setFilterNames(names.toArray(new String[0]));

            // Starts the chooser from the current path, so browsing again begins at the previous
            // choice.
            dialog.setFileName(outputFileText.getText());


            String path;
            path = dialog.open();
            // open returns null when the user cancels the chooser, and the text is then left
            // unchanged.
            if (null != path) {
                outputFileText.setText( path );
                outputFileText.setFocus();
                outputFileText.setSelection(path.length());
                // This must come after setText, because setText fires the modify listener that
                // sets the flag. Clearing it makes a chosen path count as unedited, so okPressed
                // skips validatePath for it.
                outputFileText.setData("modified", null);
            }
        } catch (Throwable e) {
            // Any Throwable from building or opening the chooser is shown to the user and logged
            // instead of leaving this method.
            Dialogs.openError( getShell(), "Execution Error", "Could not execute the operation. Please try again." );
            Logger.error( e, "Could not execute the operation. Please try again." );
        }

    }

    /**
     * Maps the combo's selection index back to a DocumentFormat by position. It returns empty for
     * -1 (no selection) or for any index outside values().
     */
    public Optional selectedFormat() {
        int index = formatCombo.getSelectionIndex();
        if (index < 0 || index >= DocumentFormat.values().length)
            return Optional.empty();
        return Optional.of(DocumentFormat.values()[index]);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "&Generate Documentation", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    @Override
    protected void cancelPressed() {
        // While a job is tracked, Cancel only requests cancellation and keeps the dialog open. The
        // dialog closes only when no job is tracked.
        if (future != null) {
            statusLabel.setText("Cancelling...");
            future.cancel(true);
        } else
            super.cancelPressed();
    }

    @Override
    public int open() {
        // Because the dialog blocks on open, this line runs after the dialog has closed. Any job
        // still tracked is then cancelled so it does not outlive the dialog.
        int retCode = super.open();
        if (future != null)
            future.cancel(true);
        return retCode;
    }

    @Override
    protected void okPressed() {

        // If the output file is blank then have the user pick one
        if (outputFileText.getText().length() == 0) {
            browseOutputFile();

            // If still blank then report an error and return
            if (outputFileText.getText().length() == 0) {
                Dialogs.openError( getShell(), "Generate Documentation", "Please specify the name of the output file." );
                return;
            }

        }

        // The extension is fixed before the path is read. If this renames the file, setText sets
        // the "modified" flag, so a renamed path is also validated below.
        normalizeOutputFileName();
        String path = PathUtils.normalizePath(outputFileText.getText());

        // If the text box was modified manually then validate the path first
        if (null != outputFileText.getData("modified") && !PathUtils.validatePath( getShell(), path ))
            return;

        // Relative names are resolved against the user's home directory; for example,
        // "report.docx" becomes that directory plus "report.docx".
        if ( !Paths.get( path ).isAbsolute())
            path = Paths.get( System.getProperty( "user.home" )).resolve( path ).toString();

        // With no selection the method returns silently, showing no message.
        Optional selected = selectedFormat();
        if ( !selected.isPresent())
            return;

        // Shows the progress area and hides the generate button so a second job cannot be started.
        // The shell is then laid out again so the newly visible area takes up space.
        progressComposite.setVisible(true);
        getButton(IDialogConstants.OK_ID).setVisible(false);
        getShell().layout(true, true);
        future = null;
        GenerationStatusSink statusSink = new GenerationStatusSink(this);
        statusLabel.setText("Generating documentation file (this may take a while) ....");
        // Only Docx generation receives progressComposite. If neither format matches, future stays
        // null and no completion handler is attached.
        if (selected.get() == DocumentFormat.Docx)
            future = generator.generateDocx(progressComposite, source, path, statusSink);
        if (selected.get() == DocumentFormat.Csv)
            future = generator.generateCsv(source, path, statusSink);
        if (future != null)
            future.whenComplete(completionHandler());
    }

    /**
     * Builds the callback that runs when the job succeeds, fails or is cancelled. It stops if the
     * shell is already gone and restores the progress area and button only if the area still
     * exists. It then clears future, and either opens the generated file or reports any failure
     * other than cancellation.
     */
    BiConsumer<File, Throwable> completionHandler() {
        return ( f, e) -> {
            // The dialog may have closed while the job ran, and calls on disposed SWT widgets
            // throw, so the handler stops here.
            if ( getShell().isDisposed() ) return;
            if ( !dialogArea.isDisposed() ) {
                progressComposite.setVisible( false );
                dialogArea.layout( true, true );
                getButton( IDialogConstants.OK_ID ).setVisible( true );
            }
            future = null;
            if (e == null) {
                generator.showGeneratedFile( getShell(), "Generate Documentation", f.getAbsolutePath());
            } else if ( !( e instanceof CancellationException)) {
                Dialogs.openError( getShell(), "Generate Documentation", "Unable to generate documentation! Details: " + e.getMessage());
            }
        };
    }


    @Override
    protected void populateFields() {
        serverText.setText( source.getServerName() );
        collectionLabel.setText( source.getCollection());
        serverText.setSelection(0,0);
    }

    /**
     * Makes the file name end with the selected format's first extension. A name already ending in
     * it is kept. A name whose extension belongs to any known format has that extension replaced.
     * Otherwise the extension is appended; with CSV selected, "out.docx" becomes "out.csv" and
     * "out.txt" becomes "out.txt.csv".
     */
    protected void normalizeOutputFileName() {

        Optional selected = selectedFormat();
        if ( !selected.isPresent())
            return;

        String fileName = outputFileText.getText();
        Optional extEntry = ((DocumentFormat) selected.get()).extensionMap().entrySet().stream().findFirst();
        if ( ! extEntry.isPresent())
            return;
        String targetExt = ((String) ((Map.Entry) extEntry.get()).getKey());


        // An empty name is left empty rather than turned into a bare extension.
        if (fileName.isEmpty() )
            return;
        if (fileName.endsWith( targetExt ))
            return;

        List<String> allExtensions = Arrays.stream(DocumentFormat.values()).flatMap(format -> format.extensionMap.keySet().stream()).collect(Collectors.toList());
        // The first known extension that matches is replaced and the method returns, so at most
        // one replacement happens.
        for (String ext: allExtensions) {
            if ( FilenameUtils.getExtension( fileName ).equals( ext )) {
                fileName = FilenameUtils.removeExtension( fileName ) + "." + targetExt;
                outputFileText.setText( fileName );
                return;
            }
        }

        outputFileText.setText( fileName  + "." + targetExt);

    }
}
