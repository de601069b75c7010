package unnamed;

/**
 * Enter, or Ctrl+R, in the limit field runs the query.
 */
class LimitKeyListener extends QueryKeyListener {

	LimitKeyListener(QueryPanel panel) {
		super(panel);
	}
}
