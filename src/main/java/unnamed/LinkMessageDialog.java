/*
 * A JFace message dialog that places a clickable link under the message. The link shows the url
 * both as its target and as its visible text. Selecting it hands the dialog to LinkLaunchListener,
 * which reads the url field and launches it.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

class LinkMessageDialog extends MessageDialog {
    final String url;
    final AppWindow owner;

    LinkMessageDialog(AppWindow owner, Shell parentShell, String dialogTitle, Image image, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String url) {
        super(parentShell, dialogTitle, image, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        // The custom area is its own grid composite that grabs horizontal space, so the link can
        // be laid out across the dialog's width.
        Composite customArea = new Composite(parent, SWT.NONE);
        customArea.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        customArea.setLayout(GridLayoutBuilder.withDefaults().create());
        Link link = new Link(customArea, SWT.NONE);
        link.setText("<a href=\"" + url + "\">" + url + "</a>");
        link.setLayoutData(GridDataBuilder.fillDefaults().align(16777216, 16777216).grab(true, false).create());
        // The listener gets the dialog itself rather than the url, and reads the final url field
        // when the link is clicked.
        link.addSelectionListener(new LinkLaunchListener(this));
        return customArea;
    }
}
