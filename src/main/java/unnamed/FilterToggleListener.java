package unnamed;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Switches the filter tab between one filter for both collections and a filter for each; the
 * shown editor takes the text of the one that was shown.
 */
class FilterToggleListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final StackLayout layout;
    final Composite singleFilterComposite;
    final Composite splitFilterComposite;
    final Composite centerComposite;

    FilterToggleListener(ComparisonConfigDialog dialog, StackLayout layout, Composite single, Composite split, Composite center) {
        owner = dialog;
        this.layout = layout;
        singleFilterComposite = single;
        splitFilterComposite = split;
        centerComposite = center;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.sameFilterButton.getSelection()) {
            owner.filterEditor.setText(owner.sourceFilterEditor.getText());
            layout.topControl = singleFilterComposite;
        } else {
            owner.sourceFilterEditor.setText(owner.filterEditor.getText());
            layout.topControl = splitFilterComposite;
        }
        centerComposite.layout();
    }
}
