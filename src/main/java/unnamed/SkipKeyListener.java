package unnamed;

/**
 * Enter, or Ctrl+R, in the skip field runs the query.
 */
class SkipKeyListener extends QueryKeyListener {

	SkipKeyListener(QueryPanel panel) {
		super(panel);
	}
}
