package unnamed;

import com.mongodb.Cursor;

/**
 * A cursor opened through the driver, read by the shell tab page by page.
 */
public class CursorResultPart extends ResultPart {

	private final Cursor cursor;

	public CursorResultPart(Cursor cursor, String label, ShellCommand command, boolean complete, ShellOutput output) {
		super(label, command, complete, output);
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public String toString() {
		return "IntelliShellCursorResultPart{cursor=" + cursor + "} " + super.toString();
	}
}
