/*
 * Each chained call changes the one wrapped GridDataFactory in place and returns the same builder,
 * and create() turns the settings made so far into a GridData. Because the chain shares that
 * factory, calls after create() build on the earlier settings. Most static starts are aliases of
 * fillDefaults or swtDefaults, as are the set... forms of the setters.
 */
package unnamed;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.layout.GridData;

/**
 * Builds a GridData; a thin wrapper over JFace's GridDataFactory. The "fill" and "plain" starts
 * fill their cell, the others are those of a new GridData.
 */
public class GridDataBuilder {
	private final GridDataFactory factory;

	private GridDataBuilder(final GridDataFactory factory) {
		this.factory = factory;
	}

	/**
	 * JFace's fill start: fill alignment in both directions, no grab, span of one cell.
	 */
	public static GridDataBuilder fillDefaults() {
		return new GridDataBuilder(GridDataFactory.fillDefaults());
	}

	public static GridDataBuilder fill() {
		return fillDefaults();
	}

	public static GridDataBuilder fillBuilder() {
		return fillDefaults();
	}

	public static GridDataBuilder newPlainData() {
		return fillDefaults();
	}

	public static GridDataBuilder swtDefaults() {
		return new GridDataBuilder(GridDataFactory.swtDefaults());
	}

	public static GridDataBuilder defaults() {
		return swtDefaults();
	}

	public static GridDataBuilder builder() {
		return swtDefaults();
	}

	public static GridDataBuilder newData() {
		return swtDefaults();
	}

	/**
	 * Unlike GridLayoutBuilder.newBuilder, this name starts from the SWT defaults.
	 */
	public static GridDataBuilder newBuilder() {
		return swtDefaults();
	}

	public GridDataBuilder align(final int horizontal, final int vertical) {
		factory.align(horizontal, vertical);
		return this;
	}

	public GridDataBuilder setAlignment(final int horizontal, final int vertical) {
		return align(horizontal, vertical);
	}

	public GridDataBuilder grab(final boolean horizontal, final boolean vertical) {
		factory.grab(horizontal, vertical);
		return this;
	}

	public GridDataBuilder setGrab(final boolean horizontal, final boolean vertical) {
		return grab(horizontal, vertical);
	}

	public GridDataBuilder span(final int columns, final int rows) {
		factory.span(columns, rows);
		return this;
	}

	public GridDataBuilder setSpan(final int columns, final int rows) {
		return span(columns, rows);
	}

	public GridDataBuilder indent(final int horizontal, final int vertical) {
		factory.indent(horizontal, vertical);
		return this;
	}

	public GridDataBuilder setIndent(final int horizontal, final int vertical) {
		return indent(horizontal, vertical);
	}

	/**
	 * Preferred width and height; SWT.DEFAULT keeps the control's computed size in that direction.
	 */
	public GridDataBuilder hint(final int width, final int height) {
		factory.hint(width, height);
		return this;
	}

	public GridDataBuilder setHint(final int width, final int height) {
		return hint(width, height);
	}

	public GridDataBuilder minSize(final int width, final int height) {
		factory.minSize(width, height);
		return this;
	}

	public GridDataBuilder exclude(final boolean exclude) {
		factory.exclude(exclude);
		return this;
	}

	/**
	 * Each call returns a new GridData, so one builder can lay out several controls alike.
	 */
	public GridData create() {
		return factory.create();
	}
}
