/*
 * Hands out one Color per RGB value, made on first request and reused after that. The method is
 * synchronized so that threads share one map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * One shared Color for each RGB value.
 */
public class ColorCache {
	private static final Map<RGB, Color> colors = new HashMap<>();

	public static synchronized Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, Color::new);
	}
}
