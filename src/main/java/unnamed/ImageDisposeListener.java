/*
 * When the widget it listens to is disposed, frees each non-null image in the owner's windowImages
 * list, since SWT images hold system resources until disposed.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposeListener implements DisposeListener {
	final AppWindow owner;

	ImageDisposeListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		for (final Image image : (List<Image>) owner.windowImages)
			if (image != null)
				image.dispose();
	}
}
