/*
 * Forwards generation status text to the dialog's status label, and drops updates once that label
 * has been disposed.
 */
package unnamed;

class GenerationStatusSink implements TextSink2 {
    final DocumentationDialog dialog;

    GenerationStatusSink( DocumentationDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void setText( String text ) {
        if ( !dialog.statusLabel.isDisposed() )
            dialog.statusLabel.setText( text );
    }
}
