/*
 * Drop-down toolbar handler. A click on the arrow lists the service's non-null connections in a
 * pop-up menu below the connect item, and each entry gets its name, a 16x16 color icon and a
 * ConnectionSelectListener. A click on the item itself calls connect on the connection service
 * instead.
 */
package unnamed;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

class ConnectionMenuListener extends SelectionAdapter {
    final ToolBar toolBar;
    final AppWindow appWindow;
    private Menu lastMenu;
    ConnectionMenuListener(AppWindow appWindow, ToolBar bar){
        this.appWindow=appWindow;
        toolBar=bar;
    }
    @Override
    public void widgetSelected(SelectionEvent event) {
        if (event.detail == SWT.ARROW) {
            // Only the latest pop-up is tracked, so the previous one is disposed before a new one
            // replaces it.
            if (lastMenu != null && !lastMenu.isDisposed()) {
                lastMenu.dispose();
            }
            Menu menu = new Menu(appWindow.shell, SWT.POP_UP);
            lastMenu = menu;
            appWindow.connectionService.getConnections().stream()
                .filter(Objects::nonNull)
                .forEach(info -> {
                    MenuItem menuItem = new IconMenuItem(menu, SWT.PUSH);
                    menuItem.setText(info.getName());
                    menuItem.setImage(
                        ImageLoader.colorIcon(info.getColorStore().getColor(), 16, 16));
                    menuItem.addSelectionListener(new ConnectionSelectListener(this,info));
                });
            Rectangle bounds = appWindow.connectItem.getBounds();
            // The menu opens just below the connect item: bounds x 40, y 0 and height 22 give
            // toolbar point (40, 22), which is then converted to screen coordinates.
            Point point = new Point(bounds.x, bounds.y + bounds.height);
            Point display = toolBar.toDisplay(point);
            menu.setLocation(display.x, display.y);
            menu.setVisible(true);
        } else {
            appWindow.connectionService.connect();
        }
    }
}
