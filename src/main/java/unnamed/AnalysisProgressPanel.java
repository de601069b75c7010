/*
 * Builds the progress view shown inside a results panel while an analysis runs: a full-width
 * progress bar, a read-only scrolling log below it, and a cancel button at the bottom right. The
 * owner drives the view through setProgress and appendLine. The cancel button hands off to
 * AbortButtonAdapter, which reaches back to the owner through the owner field to confirm and
 * abort.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class AnalysisProgressPanel extends Composite {
    private final Text text;
    final ProgressBar progressBar;
    final Button cancelButton;
    final ResultsPanel owner;

    AnalysisProgressPanel(ResultsPanel owner) {
        super(owner.contentArea, SWT.NONE);
        this.owner = owner;

        // The panel and its log text both register the owner's shared focus listener.
        addFocusListener(owner.focusListener);
        setLayout(GridLayoutBuilder.builder().columns(2).create());
        progressBar = new ProgressBar( this, SWT.NONE);
        progressBar.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, 5).span(2, 1).create());
        this.text = new Text(this, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        text.addFocusListener(owner.focusListener);
        // This empty label fills the first of the two grid columns, so the cancel button lands in
        // the second column and SWT.END pushes it to the right edge.
        new Label(this, SWT.NONE);

        this.cancelButton = new Button(this, SWT.NONE);
        GridData data = new GridData( SWT.END, SWT.CENTER, false, false, 1, 1 );
        data.widthHint = 75;
        cancelButton.setLayoutData(data);
        cancelButton.setText("Cancel");
        cancelButton.addSelectionListener(new AbortButtonAdapter(this));

    }

    void setProgress( int percent ) {
        progressBar.setSelection( percent );
    }

    /**
     * Each call adds the text and then the platform line separator, so every appended line ends on
     * its own row.
     */
    void appendLine( String line ) {
        text.append( line );
        text.append(System.getProperty("line.separator") );
    }

}
