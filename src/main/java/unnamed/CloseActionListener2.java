/*
 * Button handler that calls the application window's compareAndSync each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseActionListener2 extends SelectionAdapter {
    final AppWindow appWindow;
    CloseActionListener2(AppWindow window){appWindow=window;}
    @Override
    public void widgetSelected(SelectionEvent event) {
        appWindow.compareAndSync();
    }
}
