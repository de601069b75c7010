package unnamed;

/**
 * Brings a tab back to the front.
 */
public interface TabFocusCallback {
	void focus();
}
