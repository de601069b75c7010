/*
 * Modal dialog that edits a ComparisonConfig across three tabs: which fields pair a source
 * document with a target document, which fields are compared, and the JSON filters that limit both
 * sides. The constructor copies the config's match, compare and ignored field mappings into three
 * FieldLists, and these lists become the inputs of the table viewers. The add and remove methods
 * and the cell editors change only these lists. populateFields fills the filter editors and the
 * source and target header from the config. okPressed drops blank rows and checks the filter JSON
 * and the chosen modes; only when every check passes does it write the lists, modes, filters and
 * batch size back into the config.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ComparisonConfigDialog extends AbstractDialog {
	/**
	 * Working copies of the config's field lists, built in the constructor and set as viewer
	 * inputs; the config receives them only when okPressed passes them to its setters.
	 */
	private final FieldList matchFields = new FieldList();
	private final FieldList compareFields = new FieldList();
	private final FieldList ignoredFields = new FieldList();

	/**
	 * Used only in okPressed to check that filter text parses as JSON; the parse result itself is
	 * not kept.
	 */
	private JsonParser jsonParser = new JsonParser();
	/**
	 * The config being edited: read while controls are built and populated, written only from
	 * okPressed.
	 */
	private ComparisonConfig config;

	/**
	 * Source and target editors sit side by side when separate filters are used; okPressed
	 * validates and saves their texts separately.
	 */
	JsonEditor sourceFilterEditor;
	private JsonEditor targetFilterEditor;
	/**
	 * Holds the tabs in the order Match On, Compare, Filter; okPressed jumps to a failing tab by
	 * that index.
	 */
	TabFolder tabFolder;

	/**
	 * Stays null until setConnectionContext is called; each FieldEditingSupport built afterwards
	 * takes its value from here.
	 */
	private ConnectionContext connectionContext = null;

	/**
	 * Header values, filled by populateFields as database.collection (connection name).
	 */
	private Label sourceLabel;
	private Label targetLabel;

	private FieldEditingSupport compareEditing = null;
	private FieldTableViewer compareViewer;

	FieldTableViewer matchViewer;
	private FieldEditingSupport matchEditing;

	/**
	 * The three compare radios decide in okPressed which CompareMode is stored and which list must
	 * be non-empty.
	 */
	Button compareAllButton;
	Button sameFilterButton;

	/**
	 * Editor shown when one filter serves both sides; in that mode okPressed validates its text
	 * and writes it to source and target alike.
	 */
	JsonEditor filterEditor;

	Table matchTable;
	Table compareTable;
	Table ignoredTable;

	/**
	 * When selected, okPressed stores matchOnId as true and skips the check for at least one match
	 * field.
	 */
	Button matchIdButton;

	Button compareSpecificButton;
	Button compareAllExceptButton;

	private FieldEditingSupport ignoredEditing;

	private FieldTableViewer ignoredViewer;

	/**
	 * Free text holding the batch size; okPressed parses it back to an int.
	 */
	private Text batchSizeText;

	@SuppressWarnings("WeakerAccess")
	public ComparisonConfigDialog(Shell shell, ComparisonConfig config) {
		super(shell);

		this.config = config;
		// Each mapping is rebuilt through the FieldMapping constructor that takes another mapping.
		// The dialog's lists therefore hold new objects, and the config's lists are replaced only
		// in okPressed.
		for (FieldMapping fieldMapping : this.config.getMatchFields()) {
			matchFields.add(new FieldMapping(fieldMapping));
		}
		for (FieldMapping fieldMapping : this.config.getCompareFields()) {
			compareFields.add(new FieldMapping(fieldMapping));
		}
		for (FieldMapping fieldMapping : this.config.getIgnoredFields()) {
			ignoredFields.add(new FieldMapping(fieldMapping));
		}

		// With blocking on, open() returns only after the dialog has closed, so the caller can
		// read the config right after the call.
		setBlockOnOpen(true);
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open; RESIZE lets the tables grow with the shell.
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		setDialogTitle("Comparison Configuration");
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// minSize keeps the area from shrinking below 600x400 pixels, so the tables stay usable in
		// a small shell.
		composite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).minSize(600, 400).create());
		composite.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).create());

		createSourceTargetLabels(composite);

		tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		// Creation order fixes the tab indices okPressed uses: 0 Match On, 1 Compare, 2 Filter.
		// Reordering these calls requires changing those indices.
		createMatchOnTab();

		createCompareTab();

		createFilterTab();

		return composite;
	}

	private void createSourceTargetLabels(Composite composite) {
		// Two-column grid with a caption in the first column and a value label that takes the
		// spare width in the second. The values stay empty until populateFields runs.
		Composite headerComposite = new Composite(composite, SWT.NONE);
		headerComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		headerComposite.setLayout(LayoutHelper.gridLayout(2));

		Label sourceCaptionLabel = new Label(headerComposite, SWT.NONE);
		sourceCaptionLabel.setText("Source:");
		sourceCaptionLabel.setLayoutData(GridDataBuilder.swtDefaults().create());

		sourceLabel = new Label(headerComposite, SWT.NONE);
		sourceLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

		Label targetCaptionLabel = new Label(headerComposite, SWT.NONE);
		targetCaptionLabel.setText("Target:");
		targetCaptionLabel.setLayoutData(GridDataBuilder.swtDefaults().create());

		targetLabel = new Label(headerComposite, SWT.NONE);
		targetLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
	}

	private void createFilterTab() {
		TabItem filterTab = new TabItem(tabFolder, SWT.NONE);
		filterTab.setText("Filter");
		Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(GridLayoutBuilder.swtDefaults().spacing(5, 10).extendedMargins(5, 5, 5, 5).numColumns(1).create());

		Composite topComposite = new Composite(composite, SWT.NONE);
		topComposite.setLayout(LayoutHelper.gridLayout(2));
		topComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		final Label label = new Label(topComposite, SWT.NONE);
		label.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).create());
		label.setText("Enter the filter criteria to limit the set of documents to compare:");
		LayoutHelper.addHelpIcon(topComposite,
				"Enter the (source and target) JSON filter criteria to limit the set of documents from the source and target collection to compare.\n" +
						"\n" +
						"Use the same JSON syntax you would use to specify the criteria inside a db.collection.find(...) call.",
				400, 200);

		sameFilterButton = new Button(composite, SWT.CHECK);
		sameFilterButton.setText("&Use the same filter criteria for source and target");
		sameFilterButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		// Starts checked when both filters are equal, including when both are null, since
		// Objects.equals treats two nulls as equal. For example, "{}" on both sides opens with the
		// single editor.
		sameFilterButton.setSelection(Objects.equals(config.getSource().getFilter(), config.getTarget().getFilter()));

		Composite centerComposite = new Composite(composite, SWT.NONE);
		centerComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		// StackLayout shows only its topControl, so both editor groups exist at the same time.
		// Toggling the checkbox only swaps which group is visible, and text typed in each group is
		// kept.
		StackLayout layout = new StackLayout();
		centerComposite.setLayout(layout);

		Composite singleFilterComposite = new Composite(centerComposite, SWT.NONE);
		singleFilterComposite.setLayout(LayoutHelper.gridLayout(1));
		Label filterLabel = new Label(singleFilterComposite, SWT.NONE);
		filterLabel.setText("Filter criteria");

		filterEditor = new JsonEditor(singleFilterComposite, SWT.NONE, 25);
		filterEditor.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		Composite splitFilterComposite = new Composite(centerComposite, SWT.NONE);
		splitFilterComposite.setLayout(LayoutHelper.gridLayout(2));
		Label sourceFilterLabel = new Label(splitFilterComposite, SWT.NONE);
		sourceFilterLabel.setText("Source filter criteria");
		Label targetFilterLabel = new Label(splitFilterComposite, SWT.NONE);
		targetFilterLabel.setText("Target filter criteria");

		sourceFilterEditor = new JsonEditor(splitFilterComposite, SWT.NONE, 25);
		sourceFilterEditor.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		targetFilterEditor = new JsonEditor(splitFilterComposite, SWT.NONE, 25);
		targetFilterEditor.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		// Registered only after both editor groups exist, since it is handed both groups, their
		// parent and the layout.
		sameFilterButton.addSelectionListener(
				new FilterToggleListener(this, layout, singleFilterComposite, splitFilterComposite, centerComposite));

		// The initial visible group follows the checkbox state set above; this step must come
		// after both groups are built.
		layout.topControl = sameFilterButton.getSelection() ? singleFilterComposite : splitFilterComposite;

		filterTab.setControl(composite);
	}

	private void createMatchOnTab() {
		TabItem matchOnTabItem = new TabItem(tabFolder, SWT.NONE);
		matchOnTabItem.setText("Match On");
		Composite matchOnComposite = new Composite(tabFolder, SWT.NONE);
		// Two-column grid: the table on the left, the Add and Remove column on the right; rows
		// that span two columns take the full width.
		matchOnComposite.setLayout(GridLayoutBuilder.swtDefaults().spacing(5, 10).extendedMargins(5, 5, 5, 5).numColumns(2).create());

		Composite topComposite = new Composite(matchOnComposite, SWT.NONE);
		topComposite.setLayout(LayoutHelper.gridLayout(2));
		topComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).span(2, 1).create());
		final Label label = new Label(topComposite, SWT.NONE);
		label.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).create());
		label.setText("Enter fields that source and target documents need to match on:");
		LayoutHelper.addHelpIcon(topComposite,
				"The specified match fields will be used to determine which document from the source collection should be compared to which document from the target collection.\n\nIt is highly recommended to choose fields\n" +
						"  1) that have only unique values, and\n" +
						"  2) for which the collections have an index.",
				400, 200);

		// Both radios share matchOnComposite as parent, so SWT clears one when the other is
		// selected.
		matchIdButton = new Button(matchOnComposite, SWT.RADIO);
		matchIdButton.setText("&Match on '_id'");
		matchIdButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());

		Button matchOnFieldsButton = new Button(matchOnComposite, SWT.RADIO);
		matchOnFieldsButton.setText("Match on &selected fields");
		matchOnFieldsButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());

		final Link specifyIgnoredFieldsLink = new Link(matchOnComposite, 8);
		specifyIgnoredFieldsLink.setText("When not matching on '_id', consider <a>omitting or ignoring</a> '_id' in the comparison");
		specifyIgnoredFieldsLink.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).indent(15, 0).create());
		specifyIgnoredFieldsLink.addSelectionListener(new OmitIdLinkListener(this));

		matchIdButton.addSelectionListener(new MatchIdToggleListener(this, matchOnFieldsButton));

		Composite matchTopComposite = new Composite(matchOnComposite, SWT.NONE);
		matchTopComposite.setLayoutData(GridDataBuilder.swtDefaults().indent(15, 0).grab(true, true).create());

		// MULTI lets several rows be selected, so removeMatchFields can drop them in one step.
		int styles = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		matchTable = new Table(matchTopComposite, styles);
		matchTable.setHeaderVisible(true);
		matchTable.setLinesVisible(true);

		TableColumn column = new TableColumn(matchTable, SWT.NONE);
		column.setText("Match Field");

		// TableColumnLayout sizes the single column from its weight, so it takes the table's full
		// width.
		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(column, new ColumnWeightData(1));
		matchTopComposite.setLayout(layout);

		matchViewer = new FieldTableViewer(matchTable);

		TableViewerColumn viewerColumn = new TableViewerColumn(matchViewer, column);
		viewerColumn.setLabelProvider(new MatchFieldLabelProvider(this));
		// Built with the current connectionContext, which may still be null; setConnectionContext
		// updates it later.
		matchEditing = new FieldEditingSupport(matchViewer);
		matchEditing.setConnectionContext(connectionContext);
		viewerColumn.setEditingSupport(matchEditing);

		// The focus cell manager and ViewerActivationStrategy decide which cell is current and
		// what starts editing; TableViewerEditor.create ties both to the viewer.
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(matchViewer,
				new TableFocusNavigator(matchViewer));
		matchViewer.setFocusCellManager(focusCellManager);

		ViewerActivationStrategy actSupport = new ViewerActivationStrategy(matchViewer);
		TableViewerEditor.create(matchViewer, focusCellManager, actSupport, 40);

		// The content provider must be set before setInput, because a JFace structured viewer
		// rejects input when it has no content provider.
		matchViewer.setContentProvider(new MatchFieldContentProvider(this));
		matchViewer.setInput(matchFields);

		matchTable.addMouseListener(new MatchTableMouseListener(this));

		Menu menu = new Menu(matchTable);
		matchTable.setMenu(menu);
		menu.addMenuListener(new MatchTableMenuListener(this, menu));

		matchTable.addKeyListener(new MatchTableKeyListener(this));

		Composite matchRightComposite = new Composite(matchOnComposite, SWT.NONE);
		matchRightComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
		matchRightComposite.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).spacing(5, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).create());

		Button matchAddButton = new Button(matchRightComposite, SWT.PUSH);
		matchAddButton.setText("&Add");
		matchAddButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		matchAddButton.setAlignment(SWT.CENTER);
		matchAddButton.addSelectionListener(new AddMatchFieldListener(this));

		Button matchRemoveButton = new Button(matchRightComposite, SWT.PUSH);
		matchRemoveButton.setText("R&emove");
		matchRemoveButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		matchRemoveButton.setEnabled(false);
		matchRemoveButton.setAlignment(SWT.CENTER);
		matchRemoveButton.addSelectionListener(new RemoveMatchFieldListener(this));

		final Label hintLabel = new Label(matchOnComposite, SWT.NONE);
		hintLabel.setText("Hint: For better performance, it is recommended to use a single match field");
		hintLabel.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).indent(15, 0).create());

		// The selection listener is handed the Remove button, which is created disabled.
		matchTable.addSelectionListener(new MatchTableSelectionListener(this, matchRemoveButton));

		matchOnFieldsButton.addSelectionListener(
				new MatchSpecificToggleListener(this, matchOnFieldsButton, matchAddButton, matchRemoveButton));

		// The initial state follows config.isMatchOnId: the table, Add and Remove are enabled only
		// when matching on selected fields. This overrides the disabled Remove set above.
		matchIdButton.setSelection(config.isMatchOnId());
		matchOnFieldsButton.setSelection(!config.isMatchOnId());
		matchAddButton.setEnabled(matchOnFieldsButton.getSelection());
		matchRemoveButton.setEnabled(matchOnFieldsButton.getSelection());

		matchTable.setEnabled(!config.isMatchOnId());

		matchOnTabItem.setControl(matchOnComposite);
	}

	private void createCompareTab() {
		TabItem compareTab = new TabItem(tabFolder, SWT.NONE);
		compareTab.setText("Compare");
		Composite compareComposite = new Composite(tabFolder, SWT.NONE);
		compareComposite.setLayout(GridLayoutBuilder.swtDefaults().spacing(5, 5).extendedMargins(5, 5, 5, 5).numColumns(1).create());

		// Four-column row: the label, the batch size field, the "documents" label and the help
		// icon.
		Composite batchComposite = new Composite(compareComposite, SWT.NONE);
		batchComposite.setLayout(LayoutHelper.gridLayout(4));
		batchComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		final Label batchLabel = new Label(batchComposite, SWT.NONE);
		batchLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).create());
		batchLabel.setText("Compare documents in batches of");
		batchSizeText = new Text(batchComposite, SWT.BORDER);
		batchSizeText.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).hint(75, SWT.DEFAULT).create());
		// Shows the current batch size as decimal text; okPressed parses it back.
		batchSizeText.setText("" + config.getBatchSize());
		final Label documentsLabel = new Label(batchComposite, SWT.NONE);
		documentsLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).create());
		documentsLabel.setText("documents");
		LayoutHelper.addHelpIcon(batchComposite, "This specifies the number of documents that will be read in one batch into " +
						"memory for comparison.\n" + "\n" + "In general, the larger this number, the faster "
						+ "the comparison will proceed, " + "but the more memory is needed.\n" + "If this number becomes too large,"
						+ " the resulting match query that needs to be run on the target"
						+ " server for each batch of source documents might also become too large to fit into"
						+ " the maximum BSON size of 16MB per query.\n" + "1000 is the default batch size.",
				400, 200);

		Composite rightCompareTopComposite = new Composite(compareComposite, SWT.NONE);
		rightCompareTopComposite.setLayout(LayoutHelper.gridLayout(2));
		rightCompareTopComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		final Label compareFieldsLabel = new Label(rightCompareTopComposite, SWT.NONE);
		compareFieldsLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).create());
		compareFieldsLabel.setText("Compare the following fields:");
		LayoutHelper.addHelpIcon(rightCompareTopComposite,
				"For each source document, the specified compare fields will be compared to their respective namesakes in the" + " matched target document to determine how these matching documents differ.\n" + "\n" + "You can also choose 'Compare all fields'. In that (default) case, " + "each field of a source document will be compared with its namesake in the matched target document.",
				400, 200);

		// The three compare radios share compareComposite as parent, so selecting one clears the
		// others.
		compareAllButton = new Button(compareComposite, SWT.RADIO);
		compareAllButton.setText("&Compare all fields");
		compareAllButton.setLayoutData(GridDataBuilder.swtDefaults().indent(5, 0).create());

		// A zero-height label fills a grid row between the first and second radio.
		new Label(compareComposite, SWT.NONE).setLayoutData(GridDataBuilder.swtDefaults().grab(false, false).hint(SWT.DEFAULT, 0).create());

		compareSpecificButton = new Button(compareComposite, SWT.RADIO);
		compareSpecificButton.setText("C&ompare specified fields only");
		compareSpecificButton.setLayoutData(GridDataBuilder.swtDefaults().indent(5, 0).create());

		// The specific-fields panel starts hidden with a 0x0 size hint, so it takes no space until
		// showSpecificFields gives it grab space and makes it visible.
		Composite rightCompareComposite = new Composite(compareComposite, SWT.NONE);
		rightCompareComposite.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());
		rightCompareComposite.setLayout(LayoutHelper.gridLayout(2));
		rightCompareComposite.setVisible(false);

		createCompareFieldsTable(rightCompareComposite);

		Composite rightCompareButtonComposite = new Composite(rightCompareComposite, SWT.NONE);
		rightCompareButtonComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
		rightCompareButtonComposite.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).spacing(5, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).create());

		Button compareAddButton = new Button(rightCompareButtonComposite, SWT.PUSH);
		compareAddButton.setText("&Add");
		compareAddButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		compareAddButton.setAlignment(SWT.CENTER);
		compareAddButton.addSelectionListener(new AddCompareFieldListener(this));

		Button compareRemoveButton = new Button(rightCompareButtonComposite, SWT.PUSH);
		compareRemoveButton.setText("R&emove");
		compareRemoveButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		compareRemoveButton.setAlignment(SWT.CENTER);
		compareRemoveButton.setEnabled(false);
		compareRemoveButton.addSelectionListener(new RemoveCompareFieldListener(this));

		compareTable.addSelectionListener(new CompareTableSelectionListener(this, compareRemoveButton));

		compareAllExceptButton = new Button(compareComposite, SWT.RADIO);
		compareAllExceptButton.setText("Compar&e all fields except specified ignored fields");
		compareAllExceptButton.setLayoutData(GridDataBuilder.swtDefaults().indent(5, 0).create());

		// The ignored-fields panel also starts with a 0x0 hint, so in ALL_FIELDS mode neither
		// panel takes room.
		Composite rightIgnoreComposite = new Composite(compareComposite, SWT.NONE);
		rightIgnoreComposite.setLayout(LayoutHelper.gridLayout(2));
		rightIgnoreComposite.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());

		createIgnoredFieldsTable(rightIgnoreComposite);

		Composite rightIgnoreButtonComposite = new Composite(rightIgnoreComposite, SWT.NONE);
		rightIgnoreButtonComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
		rightIgnoreButtonComposite.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).spacing(5, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).create());

		Button ignoreAddButton = new Button(rightIgnoreButtonComposite, SWT.PUSH);
		ignoreAddButton.setText("&Add");
		ignoreAddButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		ignoreAddButton.setAlignment(SWT.CENTER);
		ignoreAddButton.addSelectionListener(new AddIgnoredFieldListener(this));

		Button ignoreRemoveButton = new Button(rightIgnoreButtonComposite, SWT.PUSH);
		ignoreRemoveButton.setText("R&emove");
		ignoreRemoveButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		ignoreRemoveButton.setAlignment(SWT.CENTER);
		ignoreRemoveButton.setEnabled(false);
		ignoreRemoveButton.addSelectionListener(new RemoveIgnoredFieldListener(this));

		ignoredTable.addSelectionListener(new IgnoredTableSelectionListener(this, ignoreRemoveButton));

		// Each radio's listener is handed the same three composites that showSpecificFields and
		// showIgnoredFields take.
		compareAllButton.addSelectionListener(
				new CompareAllToggleListener(this, rightCompareComposite, rightIgnoreComposite,
						compareComposite));
		compareSpecificButton.addSelectionListener(
				new CompareSpecificToggleListener(this, compareComposite, rightCompareComposite,
						rightIgnoreComposite));
		compareAllExceptButton.addSelectionListener(
				new CompareAllExceptToggleListener(this, compareComposite, rightCompareComposite,
						rightIgnoreComposite));

		// For the three CompareMode values tested here exactly one radio ends up selected; any
		// other mode leaves all three unselected. ALL_FIELDS needs no show call, because both
		// panels already start collapsed.
		compareAllButton.setSelection(config.getCompareMode() == CompareMode.ALL_FIELDS);
		compareSpecificButton.setSelection(config.getCompareMode() == CompareMode.SPECIFIC_FIELDS);
		compareAllExceptButton.setSelection(config.getCompareMode() == CompareMode.IGNORE_FIELDS);
		if (compareSpecificButton.getSelection()) {
			showSpecificFields(compareComposite, rightCompareComposite, rightIgnoreComposite);
		} else if (compareAllExceptButton.getSelection()) {
			showIgnoredFields(compareComposite, rightCompareComposite, rightIgnoreComposite);
		}

		compareTab.setControl(compareComposite);
	}

	private void createCompareFieldsTable(Composite rightCompareComposite) {
		Composite rightCompareTopComposite = new Composite(rightCompareComposite, SWT.NONE);
		rightCompareTopComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).indent(15, 0).create());

		int styles = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		compareTable = new Table(rightCompareTopComposite, styles);
		compareTable.setHeaderVisible(true);
		compareTable.setLinesVisible(true);

		// Two columns, the field name and "Match on". Weights 5 and 2 split the width 5/7 and 2/7;
		// a 700-pixel table gives about 500 and 200 pixels.
		TableColumn templateColumn = new TableColumn(compareTable, SWT.NONE);
		templateColumn.setText("Compare Field");
		TableColumn oldNewColumn = new TableColumn(compareTable, SWT.NONE);
		oldNewColumn.setText("Match on");

		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(templateColumn, new ColumnWeightData(5));
		layout.setColumnData(oldNewColumn, new ColumnWeightData(2));
		rightCompareTopComposite.setLayout(layout);

		compareViewer = new FieldTableViewer(compareTable);

		TableViewerColumn fieldViewerColumn = new TableViewerColumn(compareViewer, templateColumn);
		TableViewerColumn matchViewerColumn = new TableViewerColumn(compareViewer, oldNewColumn);
		fieldViewerColumn.setLabelProvider(new CompareFieldLabelProvider(this));
		matchViewerColumn.setLabelProvider(new CompareMatchLabelProvider(this));

		// Only the field column uses FieldEditingSupport and so receives connectionContext; the
		// "Match on" column has its own MatchColumnEditingSupport.
		compareEditing = new FieldEditingSupport(compareViewer);
		compareEditing.setConnectionContext(connectionContext);
		fieldViewerColumn.setEditingSupport(compareEditing);
		matchViewerColumn.setEditingSupport(new MatchColumnEditingSupport(compareViewer));

		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(compareViewer,
				new TableFocusNavigator(compareViewer));
		compareViewer.setFocusCellManager(focusCellManager);

		ViewerActivationStrategy actSupport = new ViewerActivationStrategy(compareViewer);
		TableViewerEditor.create(compareViewer, focusCellManager, actSupport, 40);

		// Content provider first, then input, for the same reason as in the match table.
		compareViewer.setContentProvider(new CompareFieldContentProvider(this));
		compareViewer.setInput(compareFields);

		compareTable.addMouseListener(new CompareTableMouseListener(this));
		Menu menu = new Menu(compareTable);
		compareTable.setMenu(menu);
		menu.addMenuListener(new CompareTableMenuListener(this, menu));

		compareTable.addKeyListener(new CompareTableKeyListener(this));
	}

	private void createIgnoredFieldsTable(Composite rightIgnoreComposite) {
		// Mirrors createCompareFieldsTable, with ignoredFields as input and ignoredEditing as the
		// editor of the field column.
		Composite rightIgnoreTopComposite = new Composite(rightIgnoreComposite, SWT.NONE);
		rightIgnoreTopComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).indent(15, 0).create());

		int styles = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		ignoredTable = new Table(rightIgnoreTopComposite, styles);
		ignoredTable.setHeaderVisible(true);
		ignoredTable.setLinesVisible(true);

		TableColumn templateColumn = new TableColumn(ignoredTable, SWT.NONE);
		templateColumn.setText("Ignored Field");
		TableColumn oldNewColumn = new TableColumn(ignoredTable, SWT.NONE);
		oldNewColumn.setText("Match on");

		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(templateColumn, new ColumnWeightData(5));
		layout.setColumnData(oldNewColumn, new ColumnWeightData(2));
		rightIgnoreTopComposite.setLayout(layout);

		ignoredViewer = new FieldTableViewer(ignoredTable);

		TableViewerColumn fieldViewerColumn = new TableViewerColumn(ignoredViewer, templateColumn);
		TableViewerColumn matchViewerColumn = new TableViewerColumn(ignoredViewer, oldNewColumn);
		fieldViewerColumn.setLabelProvider(new IgnoredFieldLabelProvider(this));
		matchViewerColumn.setLabelProvider(new IgnoredMatchLabelProvider(this));

		ignoredEditing = new FieldEditingSupport(ignoredViewer);
		ignoredEditing.setConnectionContext(connectionContext);
		fieldViewerColumn.setEditingSupport(ignoredEditing);
		matchViewerColumn.setEditingSupport(new MatchColumnEditingSupport(ignoredViewer));

		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(ignoredViewer,
				new TableFocusNavigator(ignoredViewer));
		ignoredViewer.setFocusCellManager(focusCellManager);

		ViewerActivationStrategy actSupport = new ViewerActivationStrategy(ignoredViewer);
		TableViewerEditor.create(ignoredViewer, focusCellManager, actSupport, 40);

		ignoredViewer.setContentProvider(new IgnoredFieldContentProvider(this));
		ignoredViewer.setInput(ignoredFields);

		ignoredTable.addMouseListener(new IgnoredTableMouseListener(this));
		Menu menu = new Menu(ignoredTable);
		ignoredTable.setMenu(menu);
		menu.addMenuListener(new IgnoredTableMenuListener(this, menu));

		ignoredTable.addKeyListener(new IgnoredTableKeyListener(this));
	}

	@SuppressWarnings("WeakerAccess")
	final void showSpecificFields(Composite composite, Composite rightCompareComposite, Composite rightIgnoreComposite) {
		// Swaps layout data: the shown panel grabs free space, while the other gets a 0x0 hint and
		// is hidden so it takes no room. layout(true, true) then recomputes all descendants.
		// Without it, the new layout data would not apply until something else lays out the
		// composite.
		rightCompareComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
		rightCompareComposite.setVisible(true);
		rightIgnoreComposite.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());
		rightIgnoreComposite.setVisible(false);
		composite.layout(true, true);
	}

	@SuppressWarnings("WeakerAccess")
	final void showIgnoredFields(Composite composite, Composite rightCompareComposite, Composite rightIgnoreComposite) {
		// Mirror of showSpecificFields with the roles of the two panels swapped.
		rightIgnoreComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
		rightIgnoreComposite.setVisible(true);
		rightCompareComposite.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());
		rightCompareComposite.setVisible(false);
		composite.layout(true, true);
	}

	@SuppressWarnings("WeakerAccess")
	final void addMatchField() {
		// Focus moves to the table first; asyncExec runs the rest on the UI thread after the
		// events already queued, such as that focus change, have been handled.
		matchTable.forceFocus();
		getShell().getDisplay().asyncExec(() -> {
			// Blank rows are removed first, so repeated Add presses leave only one empty row, the
			// one just added.
			removeBlankFields(matchFields);
			// Match rows start as FieldType.N_A, whereas compare and ignored rows start as
			// ABSOLUTE_PATH.
			FieldMapping template = new FieldMapping("", FieldType.N_A);
			matchFields.add(template);
			matchViewer.refresh(true);
			matchViewer.setSelection(new StructuredSelection(""), true);
			// Opens the cell editor on column 0 of the new row so the name can be typed at once.
			matchViewer.editElement(template, 0);
		});
	}

	final void removeMatchFields() {
		TableItem[] selectedItems = matchViewer.getTable().getSelection();
		// Returns without change when nothing is selected or when the first selected row's data is
		// not a FieldMapping.
		if (selectedItems == null || selectedItems.length == 0 || !(selectedItems[0].getData() instanceof FieldMapping)) {
			return;
		}
		// Each selected row's data object is removed from the list; refresh then rebuilds the
		// table from the list.
		for (TableItem item : selectedItems) {
			matchFields.remove(item.getData());
		}
		matchViewer.refresh(true);
	}

	final void addCompareField() {
		compareTable.forceFocus();
		// Same steps as addMatchField, applied to compareFields and compareViewer.
		getShell().getDisplay().asyncExec(() -> {
			removeBlankFields(compareFields);
			FieldMapping fieldMapping = new FieldMapping("", FieldType.ABSOLUTE_PATH);
			compareFields.add(fieldMapping);
			compareViewer.refresh(true);
			compareViewer.setSelection(new StructuredSelection(""), true);
			compareViewer.editElement(fieldMapping, 0);
		});
	}

	final void removeCompareFields() {
		// Same guard and removal as removeMatchFields, applied to compareFields.
		TableItem[] selectedItems = compareViewer.getTable().getSelection();
		if (selectedItems == null || selectedItems.length == 0 || !(selectedItems[0].getData() instanceof FieldMapping)) {
			return;
		}
		for (TableItem item : selectedItems) {
			compareFields.remove(item.getData());
		}
		compareViewer.refresh(true);
	}

	final void addIgnoredField() {
		ignoredTable.forceFocus();
		// Same steps as addMatchField, applied to ignoredFields and ignoredViewer.
		getShell().getDisplay().asyncExec(() -> {
			removeBlankFields(ignoredFields);
			FieldMapping template = new FieldMapping("", FieldType.ABSOLUTE_PATH);
			ignoredFields.add(template);
			ignoredViewer.refresh(true);
			ignoredViewer.setSelection(new StructuredSelection(""), true);
			ignoredViewer.editElement(template, 0);
		});
	}

	final void removeIgnoredFields() {
		// Same guard and removal as removeMatchFields, applied to ignoredFields.
		TableItem[] selectedItems = ignoredViewer.getTable().getSelection();
		if (selectedItems == null || selectedItems.length == 0 || !(selectedItems[0].getData() instanceof FieldMapping)) {
			return;
		}
		for (TableItem item : selectedItems) {
			ignoredFields.remove(item.getData());
		}
		ignoredViewer.refresh(true);
	}

	@Override
	protected void populateFields() {
		// The single editor starts with the source filter text. When the filters differ, the split
		// editors are shown and this one stays hidden.
		filterEditor.setText(config.getSource().getFilter());
		sourceFilterEditor.setText(config.getSource().getFilter());
		targetFilterEditor.setText(config.getTarget().getFilter());
		// Header text has the form database.collection (connection name); for example, database
		// shop, collection orders and connection local give "shop.orders (local)".
		sourceLabel.setText(config.getSource().getDatabaseName() + "." + config.getSource().getCollectionName() + " ("
				+ config.getSource().getConnection().getName() + ")");
		targetLabel.setText(config.getTarget().getDatabaseName() + "." + config.getTarget().getCollectionName() + " ("
				+ config.getTarget().getConnection().getName() + ")");
	}

	private static void removeBlankFields(FieldList fields) {
		// The index advances only when an entry is kept, so the entry that shifts into slot i
		// after a removal is checked too. For example, [a, "", null, b]: i=0 keeps a, i=1 drops
		// "", i=1 drops null, i=1 keeps b, and the result is [a, b].
		for (int i = 0; i < fields.size(); ) {
			FieldMapping map = fields.get(i);
			if (map == null) {
				fields.remove(i);
			} else if (Strings.isNullOrEmpty(map.fieldName)) {
				fields.remove(i);
			} else {
				i++;
			}
		}
	}

	@Override
	protected void okPressed() {
		if (OsUtil.isMac()) {
			// on macOS, move focus through the tables before the fields are read below
			matchTable.forceFocus();
			compareTable.forceFocus();
			ignoredTable.forceFocus();
		}
		// All checks and writes run inside asyncExec, after the queued focus events have been
		// handled. A failing check shows a message, selects the relevant tab and returns before
		// super.okPressed. The dialog then stays open and the config is left unchanged.
		getShell().getDisplay().asyncExec(() -> {
			// Blank rows are dropped before the emptiness checks below, so a list holding only
			// blank rows counts as empty.
			removeBlankFields(matchFields);
			removeBlankFields(compareFields);
			removeBlankFields(ignoredFields);

			// Only the editors in use are parsed: the shared editor when the checkbox is set,
			// otherwise source and then target, stopping at the first that fails.
			if (sameFilterButton.getSelection()) {
				try {
					jsonParser.parse(filterEditor.getText());
				} catch (InputParseException ex) {
					Dialogs.openInformation(getShell(), "JSON Validation",
							"Filter query contains invalid JSON:\n" + ex.getMessage() + " at line "
									+ ex.getLineNumber() + ", col " + ex.getColumnNumber());
					tabFolder.setSelection(2);
					// Places the caret at the parse error's position, on the Filter tab selected
					// just above.
					filterEditor.setSelection(ex.getPosition(), ex.getPosition());
					filterEditor.setFocus();
					return;
				}
			} else {
				try {
					jsonParser.parse(sourceFilterEditor.getText());
				} catch (InputParseException ex) {
					Dialogs.openInformation(getShell(), "JSON Validation",
							"Source filter query contains invalid JSON:\n" + ex.getMessage() + " at line "
									+ ex.getLineNumber() + ", col " + ex.getColumnNumber());
					tabFolder.setSelection(2);
					sourceFilterEditor.setSelection(ex.getPosition(), ex.getPosition());
					sourceFilterEditor.setFocus();
					return;
				}
				try {
					jsonParser.parse(targetFilterEditor.getText());
				} catch (InputParseException ex) {
					Dialogs.openInformation(getShell(), "JSON Validation",
							"Target filter query contains invalid JSON:\n" + ex.getMessage() + " at line "
									+ ex.getLineNumber() + ", col " + ex.getColumnNumber());
					tabFolder.setSelection(2);
					targetFilterEditor.setSelection(ex.getPosition(), ex.getPosition());
					targetFilterEditor.setFocus();
					return;
				}
			}
			// Match fields are required only when not matching on _id; with _id the list may be
			// empty.
			if (!matchIdButton.getSelection() && matchFields.isEmpty()) {
				Dialogs.openInformation(getShell(), "Match Fields", "Please fill out empty match fields.");
				tabFolder.setSelection(0);
				return;
			}
			// Each mode's list must be non-empty only for that mode; ALL_FIELDS needs neither
			// list.
			if (compareAllButton.getSelection()) {
				config.setCompareMode(CompareMode.ALL_FIELDS);
			} else if (compareSpecificButton.getSelection()) {
				if (compareFields.isEmpty()) {
					Dialogs.openInformation(getShell(), "Comparison Fields", "Please fill out empty comparison fields.");
					tabFolder.setSelection(1);
					return;
				}
				config.setCompareMode(CompareMode.SPECIFIC_FIELDS);
			} else if (compareAllExceptButton.getSelection()) {
				if (ignoredFields.isEmpty()) {
					Dialogs.openInformation(getShell(), "Ignored Fields", "Please fill out empty ignored fields.");
					tabFolder.setSelection(1);
					return;
				}
				config.setCompareMode(CompareMode.IGNORE_FIELDS);
			}
			// Both the compare and ignored lists are stored whatever the mode, so switching modes
			// in a later session finds the other list intact.
			config.setMatchOnId(matchIdButton.getSelection());
			config.setMatchFields(matchFields);

			config.setCompareFields(compareFields);
			config.setIgnoredFields(ignoredFields);

			// In shared mode the same text goes to both sides, so the next time the dialog opens
			// the filters compare equal and the checkbox starts checked.
			if (sameFilterButton.getSelection()) {
				config.getSource().setFilter(filterEditor.getText());
				config.getTarget().setFilter(filterEditor.getText());
			} else {
				config.getSource().setFilter(sourceFilterEditor.getText());
				config.getTarget().setFilter(targetFilterEditor.getText());
			}

			try {
				// Text that Integer.parseInt rejects, such as an empty field or "1,000", leaves
				// the previous batch size in place, and the rest of the OK handling continues.
				int newBatchSize = Integer.parseInt(batchSizeText.getText());
				config.setBatchSize(newBatchSize);
			} catch (NumberFormatException e) {
				// ignore
			}

			// Reached only when every check above has passed.
			super.okPressed();
		});
	}

	@SuppressWarnings("WeakerAccess")
	public void setConnectionContext(ConnectionContext connectionContext) {
		// Storing the field covers editing supports not yet built, since the create methods read
		// it. The null checks pass the context on to the supports that already exist, so the call
		// works before or after createDialogArea.
		this.connectionContext = connectionContext;
		if (matchEditing != null) {
			matchEditing.setConnectionContext(connectionContext);
		}
		if (compareEditing != null) {
			compareEditing.setConnectionContext(connectionContext);
		}
		if (ignoredEditing != null) {
			ignoredEditing.setConnectionContext(connectionContext);
		}
	}
}
