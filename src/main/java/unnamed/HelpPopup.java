/*
 * Builds a small tool-style window with a wrapped explanation of the per-index array analysis
 * option. The caller places it with setLocation and shows it with show. The focus given by show
 * lets HelpPopupFocusAdapter dispose the shell as soon as focus leaves it, so each instance can be
 * shown only once.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class HelpPopup  {

    final Shell helpShell;

    public HelpPopup( Shell parent ) {

        int shellStyle = SWT.TOOL | SWT.CLOSE;
        this.helpShell = new Shell(parent, shellStyle);
        // Uses the system info background colour, so the popup reads as a hint rather than a
        // dialog.
        helpShell.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_INFO_BACKGROUND ));
        helpShell.setLayout( GridLayoutBuilder.builder().columns( 1 ).equalWidth( false ).create());
        helpShell.setSize( DisplayMetrics.scaleWidth( 300 ), DisplayMetrics.scaleHeight( 250 ));

        Label descriptionLabel = new Label(helpShell, SWT.WRAP);

        descriptionLabel.setText( "For an array field, the default analysis will summarize all of " +
                "the field's array elements across all documents into one result node.\n\n" +
                "Select this option if you also want to generate analysis results for array elements on a per-index basis " +
                "across documents:\ni.e. always compare all found field[0] instances across all documents, " +
                "all found field[1] instances, etc.\n\n(This option may need significantly more memory)" );
        descriptionLabel.setLayoutData(  GridDataBuilder.builder().align( SWT.FILL, SWT.FILL).span( 1, 1 ).grab( true, true ).create() );

        // Focus loss disposes the whole shell, not merely hides it.
        helpShell.addFocusListener( new HelpPopupFocusAdapter( this ) );

    }

    public void setLocation( int x, int y ) {
        helpShell.setLocation( x, y );
    }

    public void show() {
        helpShell.setVisible( true );
        // Taking focus here is what arms the dispose-on-focus-lost listener, which fires only
        // after the shell has held focus.
        helpShell.setFocus();
    }

}
