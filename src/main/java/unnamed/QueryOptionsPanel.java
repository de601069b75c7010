/*
 * Builds the query-options page, the first page shown in a results panel's stacked content area.
 * On it the user picks a sampling mode, a document limit, an optional report to import settings
 * from, how array elements are handled, and a query and sort. SampleModeListener,
 * ImportToggleListener and ReportBrowseListener handle the widget events, and they read and write
 * this panel's package-visible fields directly. validateInputs copies the widget values into the
 * query, sortOrder, omitArrayElements, existingReport and documentLimit fields, which the getters
 * then return. It stops at the first invalid input with an error dialog and returns false.
 */
package unnamed;

import java.io.File;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class QueryOptionsPanel extends Composite {
    private final ResultsPanel owner;
    protected boolean initialized = false;
    /**
     * Set by buildControls and kept in step with the combo by SampleModeListener. validateInputs
     * reads it to decide whether the sort and the limit are checked.
     */
    SampleMode sampleMode;
    protected String query = "";
    protected String sortOrder = "";
    /**
     * Raw Optional holding the loaded report settings when import is checked and the path opens.
     * It is null until validateInputs runs for the first time.
     */
    private Optional existingReport;
    /**
     * The default of 100 matches the limit field's starting text. Only validateInputs overwrites
     * it, and only when the mode is not ALL_DOCS.
     */
    private int documentLimit = 100;
    /**
     * Starts true to match the checkbox's initial selection.
     */
    private boolean omitArrayElements = true;
    /**
     * Starts false, so the import box begins unchecked and the path group begins hidden.
     * ImportToggleListener rewrites it on every toggle.
     */
    boolean importSettings = false;

    protected Text queryText;
    protected Text limitText;
    protected Text sortText;
    protected Text reportPathText;
    protected Combo sampleCombo;
    protected Button omitArrayCheck;
    protected Button importCheck;
    /**
     * Visible only while the sort field is disabled for random sampling.
     */
    Label sortDisabledLabel;

    public QueryOptionsPanel(ResultsPanel owner, AnalysisRequest request) {
        // The panel becomes a child of the owner's content area, whose StackLayout decides when
        // this page is visible, so owner.contentArea must already exist.
        super(owner.contentArea, SWT.NONE);
        this.owner = owner;

        setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false)
            .spacing(0, 0).margins(0, 0).extendedMargins(0, 0, 0, 0).create());

        buildControls(this, request);
    }

    /**
     * Widgets are created top to bottom in a one-column grid, so creation order is also on-screen
     * order.
     */
    private void buildControls(Composite parent, AnalysisRequest request) {
        Composite controlsArea = new Composite(parent, SWT.NONE);
        controlsArea.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        controlsArea.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).create());

        Label spacer = new Label(controlsArea, SWT.SEPARATOR | SWT.HORIZONTAL);
        spacer.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        Label title = new Label(controlsArea, SWT.NONE);
        title.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, 5).create());
        title.setText("Analysis source:");

        // Sample mode, group
        Composite sampleModeGroup = new Composite(controlsArea, SWT.NONE);
        sampleModeGroup.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, 10).create());
        // Four columns hold one row: the label, the mode combo, the limit field and the trailing
        // "documents" label.
        sampleModeGroup.setLayout(GridLayoutBuilder.swtDefaults().numColumns(4).create());

        // Sample mode, controls
        Label sampleLabel = new Label(sampleModeGroup, SWT.NONE);
        sampleLabel.setText("Analyze");

        sampleCombo = new Combo(sampleModeGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        sampleCombo.addSelectionListener(new SampleModeListener(this));

        limitText = new Text(sampleModeGroup, SWT.BORDER);
        limitText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        // The starting text matches the documentLimit default of 100.
        limitText.setText("100");

        Label docsLabel = new Label(sampleModeGroup, SWT.NONE);
        docsLabel.setText("documents");
        docsLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

        Label lineSpacer1 = new Label(controlsArea, SWT.SEPARATOR | SWT.HORIZONTAL);
        lineSpacer1.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, 10).create());

        Label reportImportLabel = new Label(controlsArea, SWT.NONE);
        reportImportLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, 10).create());
        reportImportLabel.setText("Analysis options:");

        // Report import, controls
        importCheck = new Button(controlsArea, SWT.CHECK);
        importCheck.setText("Import comments and settings from existing report");
        importCheck.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(4, 1).grab(true, false).indent(0, 10).create());
        // Mirrors importSettings, which is false here, so the box starts unchecked.
        importCheck.setSelection(importSettings);

        // Report path, controls
        Composite reportPathGroup = new Composite(controlsArea, SWT.NONE);
        // The path group starts both excluded and invisible, matching the unchecked import box.
        // This same GridData instance is passed to ImportToggleListener, which flips its exclude
        // flag.
        GridData reportGridData = GridDataBuilder.swtDefaults().span(4, 1).grab(true, false)
            .align(SWT.FILL, SWT.CENTER).indent(20, -1).exclude(true).create();
        reportPathGroup.setVisible(false);
        reportPathGroup.setLayoutData(reportGridData);
        reportPathGroup.setLayout(GridLayoutBuilder.swtDefaults().extendedMargins(5, 5, 5, 5).numColumns(3).create());

        Label reportPathLabel = new Label(reportPathGroup, SWT.NONE);
        reportPathLabel.setText("Path to report:");
        reportPathLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());

        reportPathText = new Text(reportPathGroup, SWT.BORDER);
        reportPathText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        reportPathText.setText("");

        ToolBar openToolBar = new ToolBar(reportPathGroup, SWT.FLAT);
        openToolBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(false, false).create());

        ToolItem browseItem = new ToolItem(openToolBar, SWT.PUSH);
        Image folderIcon = ImageLoader.getImage("/t3/utils/fc/16x16/folder_explore.png");
        browseItem.setImage(folderIcon);
        // The browse button loads the chosen report through openExistingReport and fills
        // reportPathText only if loading succeeds.
        browseItem.addSelectionListener(new ReportBrowseListener(this));

        // Registered only after the path group and its GridData exist, because the listener needs
        // both.
        importCheck.addSelectionListener(
            new ImportToggleListener(this, reportPathGroup, reportGridData, controlsArea));

        // Omit array elements, controls
        omitArrayCheck = new Button(controlsArea, SWT.CHECK);
        omitArrayCheck.setText("Omit individual array elements");
        omitArrayCheck.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(4, 1).grab(true, false).create());
        omitArrayCheck.setSelection(true);

        Label lineSpacer2 = new Label(controlsArea, SWT.NONE);
        lineSpacer2.setText("Base analysis on the following query:");
        lineSpacer2.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER)
            .grab(true, false).span(4, 1).indent(0, 20).create());

        // Query controls group
        Composite queryGroup = new Composite(controlsArea, SWT.NONE);
        queryGroup.setLayoutData(GridDataBuilder.swtDefaults().span(4, 1).grab(true, false)
            .align(SWT.FILL, SWT.CENTER).create());
        // Two columns pair each caption with its field: the query row, the sort row, then a spacer
        // beside the sort notice.
        queryGroup.setLayout(GridLayoutBuilder.swtDefaults().extendedMargins(5, 5, 5, 5).numColumns(2).create());

        // Query controls
        Label queryLabel = new Label(queryGroup, SWT.NONE);
        queryLabel.setText("Query Criteria:");
        queryLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
            .span(1, 1).grab(false, false).create());

        queryText = new Text(queryGroup, SWT.BORDER);
        queryText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
            .span(1, 1).grab(true, false).create());
        // The query and sort fields both start as "{}", an empty JSON object.
        queryText.setText("{}");

        // Sort controls
        Label sortLabel = new Label(queryGroup, SWT.NONE);
        sortLabel.setText("Sort Order:");
        sortLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
            .span(1, 1).grab(false, false).create());

        sortText = new Text(queryGroup, SWT.BORDER);
        sortText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
            .span(1, 1).grab(true, false).create());
        sortText.setText("{}");

        // This empty label fills the first column so that the notice below lines up under the sort
        // field.
        Label sortSpacerLabel = new Label(queryGroup, SWT.NONE);
        sortSpacerLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());

        sortDisabledLabel = new Label(queryGroup, SWT.NONE);
        sortDisabledLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
            .span(1, 1).grab(true, false).create());
        sortDisabledLabel.setText("The sort field is disabled because of the random option");
        sortDisabledLabel.setVisible(false);

        // Final initialization
        sampleCombo.add("All (matching)");
        sampleCombo.add("First");
        sampleCombo.add("Last");
        // Random is offered only when the request has a connection whose server reports version
        // 3.2 or later; with no connection, orElse(false) leaves it out. When offered it becomes
        // the default, so the sort field is disabled here, because SampleModeListener fires only
        // on user selection.
        if ((Boolean)request.getConnection()
            .map(connection -> connection.isServerVersionOrLater(3, 2))
            .orElse(false)){

            sampleCombo.add("Random");
            sampleCombo.select(3);
            sampleMode = SampleMode.RANDOM_DOCS;
            sortText.setEnabled(false);
            sortDisabledLabel.setVisible(true);
        } else {
            // Without Random, First is preselected and the limit and sort fields stay enabled.
            sampleCombo.select(1);
            sampleMode = SampleMode.FIRST_DOCS;
        }
    }

    /**
     * Returns empty for a path that is blank after CertificateUsageCodec.trim, or when loading
     * throws. In the throwing case it has already shown an error dialog and logged the exception,
     * so callers show nothing more.
     */
    final Optional openExistingReport(String file) {
        if (CertificateUsageCodec.trim(file).length() == 0) {
            // No file, no report.
            return Optional.empty();
        }

        try {
            // The path is made absolute against the working directory, and ofNullable turns a null
            // load result into empty without any dialog.
            return Optional.ofNullable(DocumentSettings.load(
                new File(file).getAbsolutePath()));

        } catch (final Exception ex) {
            String message = "Could not open the report at '" + file
                + "'. Make sure it is a valid analysis report.";
            Dialogs.openError(getShell(), "Unable to open existing report", message);
            Logger.error(ex, message);
            return Optional.empty();
        }
    }

    /**
     * A combo with no selection gives index -1, which falls through to the default of ALL_DOCS, as
     * does any index above 3.
     */
    final SampleMode selectedSampleMode() {
        switch (sampleCombo.getSelectionIndex()) {
            case 0:
                return SampleMode.ALL_DOCS;
            case 1:
                return SampleMode.FIRST_DOCS;
            case 2:
                return SampleMode.LAST_DOCS;
            case 3:
                return SampleMode.RANDOM_DOCS;
            default:
                return SampleMode.ALL_DOCS;
        }
    }

    /**
     * Checks run in the order query, sort, report, limit, and stop at the first failure with that
     * field focused. query and sortOrder are overwritten before parsing, so they hold the new text
     * even when false is returned.
     */
    boolean validateInputs() {
        query = queryText.getText();
        sortOrder = sortText.getText();

        // One parser serves both the query check and the sort check.
        final JsonParser parser = new JsonParser();

        // Validate query
        try {
            parser.parse(query);
        } catch (final InputParseException ex) {
            // Let user know query validation failed.
            Dialogs.openError(getShell(), "Invalid Query", ex.getMessage());
            queryText.setFocus();
            // An empty selection at the parser's error offset puts the caret where parsing failed;
            // for example, offset 7 places it just before the eighth character.
            queryText.setSelection(ex.getOffset(), ex.getOffset());
            return false;
        }

        // Validate sort
        if (sampleMode != SampleMode.RANDOM_DOCS) {
            // Sort validation is skipped in random mode because the sort
            // field is disabled there.
            try {
                parser.parse(sortOrder);
            } catch (final InputParseException ex) {
                // Let user know sort validation failed.
                Dialogs.openError(getShell(), "Invalid Sort", ex.getMessage());
                sortText.setFocus();
                sortText.setSelection(ex.getOffset(), ex.getOffset());
                return false;
            }
        }

        // The array setting is captured only after both JSON checks pass.
        omitArrayElements = omitArrayCheck.getSelection();
        // When import is unchecked the report is reset to empty, so a report loaded by an earlier
        // call is not carried over.
        existingReport = importCheck.getSelection()
            ? openExistingReport(reportPathText.getText()) : Optional.empty();
        // A checked box with a non-blank path that failed to open blocks the run, and
        // openExistingReport has already shown why. A checked box with a blank path passes with no
        // report.
        if (!existingReport.isPresent() && importCheck.getSelection()
            && CertificateUsageCodec.trim(reportPathText.getText()).length() != 0) {
            reportPathText.setFocus();
            return false;
        }

        // ALL_DOCS ignores the limit, so documentLimit keeps its last value in that mode.
        if (sampleMode != SampleMode.ALL_DOCS) {
            try {
                // parseInt rejects blanks, decimals and values outside int range, such as
                // "2147483648".
                documentLimit = Integer.parseInt(limitText.getText());
            } catch (final NumberFormatException ex) {
                Dialogs.openError(getShell(), "Invalid Limit", "Invalid number of documents");
                limitText.setFocus();
                return false;
            }
            // Zero and negative counts such as "-5" parse but are still refused.
            if (documentLimit <= 0) {
                Dialogs.openError(getShell(), "Invalid Limit", "Invalid number of documents");
                limitText.setFocus();
                return false;
            }
            // Only random sampling has an upper cap: 1000001 fails here but is accepted for First
            // or Last.
            if (documentLimit > 1000000 && sampleMode == SampleMode.RANDOM_DOCS) {
                Dialogs.openError(getShell(), "Invalid Limit", "For random sampling, the limit cannot exceed 1,000,000");
                limitText.setFocus();
                return false;
            }
        }
        return true;
    }

    protected void reset() {
    }

    public SampleMode getSampleMode() {
        return this.sampleMode;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Returns null if validateInputs has never run.
     */
    public Optional getExistingReport() {
        return existingReport;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public int getDocumentLimit() {
        return documentLimit;
    }

    public boolean isOmitArrayElements() {
        return omitArrayElements;
    }

    public boolean isImportSettings() {
        return importSettings;
    }
}
