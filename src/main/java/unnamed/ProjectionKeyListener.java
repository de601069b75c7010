package unnamed;

/**
 * Enter, or Ctrl+R, in the projection field runs the query.
 */
class ProjectionKeyListener extends QueryKeyListener {

	ProjectionKeyListener(QueryPanel panel) {
		super(panel);
	}
}
