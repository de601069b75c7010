package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * The program's images: icons read from the class path, scaled copies and colour swatches. Each is
 * made once and kept while the program runs.
 */
public class ImageLoader {
	private static final Map<Object, Image> images = new HashMap<>();

	/**
	 * The icon at a class-path location, or null (logged once) when there is none.
	 */
	public static synchronized Image getImage(String path) {
		if (images.containsKey(path))
			return images.get(path);
		Image image = null;
		try (InputStream in = ImageLoader.class.getResourceAsStream(path)) {
			if (in == null)
				Logger.warn("No image at {0}", path);
			else
				image = new Image(Display.getDefault(), in);
		} catch (IOException | SWTException e) {
			Logger.warn(e, "Cannot read the image {0}", path);
		}
		images.put(path, image);
		return image;
	}

	/**
	 * The image at the given size; null stays null.
	 */
	public static synchronized Image getScaledImage(Image image, int width, int height) {
		if (image == null)
			return null;
		Rectangle bounds = image.getBounds();
		if (bounds.width == width && bounds.height == height)
			return image;
		return images.computeIfAbsent(Arrays.asList(image, width, height),
			key -> new Image(image.getDevice(), image.getImageData().scaledTo(width, height)));
	}

	/**
	 * A swatch of the colour with a dark border; no colour gives no image.
	 */
	public static synchronized Image colorIcon(Color color, int width, int height) {
		if (color == null)
			return null;
		return images.computeIfAbsent(Arrays.asList(color.getRGB(), width, height), key -> {
			Image image = new Image(Display.getDefault(), width, height);
			GC gc = new GC(image);
			gc.setBackground(color);
			gc.fillRectangle(0, 0, width, height);
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
			gc.drawRectangle(0, 0, width - 1, height - 1);
			gc.dispose();
			return image;
		});
	}
}
