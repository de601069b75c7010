package unnamed;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;

/**
 * Readable text for an error.
 */
public class ErrorMessages {
	/**
	 * The error's message, or its class name when it has none, followed by the message of its
	 * root cause when that says something else. Empty for null.
	 */
	public static String describeError(Throwable error) {
		if (error == null)
			return "";
		String message = Strings.isNullOrEmpty(error.getMessage()) ? error.getClass().getSimpleName() : error.getMessage();
		Throwable root = Throwables.getRootCause(error);
		if (root == error || Strings.isNullOrEmpty(root.getMessage()) || message.contains(root.getMessage()))
			return message;
		return message + "\n" + root.getMessage();
	}
}
