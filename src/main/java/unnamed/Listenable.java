package unnamed;

import java.util.List;

/**
 * A task that reports to PollListeners.
 */
public interface Listenable {
	List getListeners();

	void addListener(PollListener listener);

	void removeListener(PollListener listener);

	void clearListeners();
}
