/*
 * Selection handler that calls the application window's openSchemaExplorer each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditActionListener extends SelectionAdapter {
    final AppWindow appWindow;
    EditActionListener(AppWindow window){appWindow=window;}
    @Override
    public void widgetSelected(SelectionEvent e) {
        appWindow.openSchemaExplorer();
    }
}
