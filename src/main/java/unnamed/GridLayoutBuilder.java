/*
 * As with GridDataBuilder, every setter changes the single wrapped GridLayoutFactory and returns
 * this builder for chaining, and create() makes a GridLayout from the settings so far. Static
 * starts are aliases of fillDefaults or swtDefaults, and the setter aliases do not always match
 * the names of the methods they forward to.
 */
package unnamed;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.layout.GridLayout;

/**
 * Builds a GridLayout; a thin wrapper over JFace's GridLayoutFactory. The "fill" and "plain"
 * starts have no margins or spacing, the others those of a new GridLayout.
 */
public class GridLayoutBuilder {
	private final GridLayoutFactory factory;

	private GridLayoutBuilder(final GridLayoutFactory factory) {
		this.factory = factory;
	}

	public static GridLayoutBuilder fillDefaults() {
		return new GridLayoutBuilder(GridLayoutFactory.fillDefaults());
	}

	public static GridLayoutBuilder fill() {
		return fillDefaults();
	}

	public static GridLayoutBuilder newPlainLayout() {
		return fillDefaults();
	}

	/**
	 * Here newBuilder starts from fillDefaults, while GridDataBuilder.newBuilder starts from
	 * swtDefaults.
	 */
	public static GridLayoutBuilder newBuilder() {
		return fillDefaults();
	}

	public static GridLayoutBuilder swtDefaults() {
		return new GridLayoutBuilder(GridLayoutFactory.swtDefaults());
	}

	public static GridLayoutBuilder defaults() {
		return swtDefaults();
	}

	public static GridLayoutBuilder withDefaults() {
		return swtDefaults();
	}

	public static GridLayoutBuilder builder() {
		return swtDefaults();
	}

	public static GridLayoutBuilder newLayout() {
		return swtDefaults();
	}

	/**
	 * Only an alias of swtDefaults, which carries the margins of a new GridLayout.
	 */
	public static GridLayoutBuilder newBuilderWithMargins() {
		return swtDefaults();
	}

	public GridLayoutBuilder numColumns(final int columns) {
		factory.numColumns(columns);
		return this;
	}

	public GridLayoutBuilder columns(final int columns) {
		return numColumns(columns);
	}

	public GridLayoutBuilder setNumColumns(final int columns) {
		return numColumns(columns);
	}

	public GridLayoutBuilder equalWidth(final boolean equal) {
		factory.equalWidth(equal);
		return this;
	}

	public GridLayoutBuilder setEqualWidth(final boolean equal) {
		return equalWidth(equal);
	}

	public GridLayoutBuilder spacing(final int horizontal, final int vertical) {
		factory.spacing(horizontal, vertical);
		return this;
	}

	public GridLayoutBuilder setSpacing(final int horizontal, final int vertical) {
		return spacing(horizontal, vertical);
	}

	/**
	 * Margin width and height.
	 */
	public GridLayoutBuilder margins(final int width, final int height) {
		factory.margins(width, height);
		return this;
	}

	/**
	 * setMarginSize takes the two-value margins, while setMargins below takes the four extended
	 * margins.
	 */
	public GridLayoutBuilder setMarginSize(final int width, final int height) {
		return margins(width, height);
	}

	/**
	 * Extended margins are SWT's per-side margins, added to the margin width and height; for
	 * example margins(5, 5) followed by extendedMargins(2, 0, 0, 0) leaves 7 pixels at the left
	 * edge.
	 */
	public GridLayoutBuilder extendedMargins(final int left, final int right, final int top, final int bottom) {
		factory.extendedMargins(left, right, top, bottom);
		return this;
	}

	public GridLayoutBuilder setMargins(final int left, final int right, final int top, final int bottom) {
		return extendedMargins(left, right, top, bottom);
	}

	public GridLayout create() {
		return factory.create();
	}
}
