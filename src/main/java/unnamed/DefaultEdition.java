package unnamed;

import java.util.EnumSet;

/**
 * The licence in force when no licence is installed: the free edition. It makes nothing on
 * request.
 */
public class DefaultEdition implements Licensable {
	public static final DefaultEdition INSTANCE = new DefaultEdition();

	private DefaultEdition() {
	}

	@Override
	public String getName() {
		return "Free Edition";
	}

	@Override
	public Object create(final Request request) {
		return null;
	}

	@Override
	public EnumSet getEditions() {
		return EnumSet.of(Edition.CORE);
	}

	@Override
	public boolean isNone() {
		return true;
	}

	@Override
	public ActionInfo getSettings() {
		return ActionInfo.ofTitle("Free Edition (no license)");
	}
}
