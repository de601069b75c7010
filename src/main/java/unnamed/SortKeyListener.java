package unnamed;

/**
 * Enter, or Ctrl+R, in the sort field runs the query.
 */
class SortKeyListener extends QueryKeyListener {

	SortKeyListener(QueryPanel panel) {
		super(panel);
	}
}
