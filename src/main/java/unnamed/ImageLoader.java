package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * The program's icons: class-path images, scaled copies and plain color squares, each made once
 * and kept while the display lives; nobody else disposes them.
 */
public class ImageLoader {
	private static final Map<Object, Image> cache = new HashMap<>();

	/**
	 * The image at the class-path path; null when there is none.
	 */
	public static synchronized Image getImage(final String path) {
		if (cache.containsKey(path)) {
			return cache.get(path);
		}
		Image image = null;
		try (InputStream in = ImageLoader.class.getResourceAsStream(path)) {
			if (in == null) {
				Logger.warn("No image at {}", path);
			} else {
				image = new Image(display(), in);
			}
		} catch (IOException | RuntimeException e) {
			Logger.error(e, "Cannot load the image {}", path);
		}
		cache.put(path, image);
		return image;
	}

	/**
	 * The image scaled to the size; null for a null image.
	 */
	public static synchronized Image getScaledImage(final Image image, final int width, final int height) {
		if (image == null || image.isDisposed()) {
			return null;
		}
		return cache.computeIfAbsent(List.of(image, width, height),
				key -> new Image(display(), image.getImageData().scaledTo(width, height)));
	}

	/**
	 * A square of the color at the size; null for no color.
	 */
	public static synchronized Image colorIcon(final Color color, final int width, final int height) {
		if (color == null || color.isDisposed()) {
			return null;
		}
		final RGB rgb = color.getRGB();
		return cache.computeIfAbsent(List.of(rgb, width, height), key -> {
			final Image image = new Image(display(), width, height);
			final GC gc = new GC(image);
			final Color fill = new Color(display(), rgb);
			gc.setBackground(fill);
			gc.fillRectangle(0, 0, width, height);
			gc.dispose();
			fill.dispose();
			return image;
		});
	}

	private static Display display() {
		final Display current = Display.getCurrent();
		return current != null ? current : Display.getDefault();
	}
}
