/*
 * Immutable holder for an action's title, description, detail and active flag, built only through
 * the static factories because the constructor is private.
 */
package unnamed;

import com.google.common.base.Preconditions;

public class ActionInfo {
	private final String detail;
	private final String title;
	private final String description;
	private final boolean inactive;

	/**
	 * All three strings must be non-null, since Guava's checkNotNull throws NullPointerException
	 * otherwise; factories pass empty strings for the parts they omit.
	 */
	private ActionInfo(final boolean inactive, final String title, final String description, final String detail) {
		Preconditions.checkNotNull(title);
		Preconditions.checkNotNull(description);
		Preconditions.checkNotNull(detail);
		this.inactive = inactive;
		this.description = description;
		this.title = title;
		this.detail = detail;
	}

	public static ActionInfo ofTitle(final String title) {
		return new ActionInfo(false, title, "", "");
	}

	public static ActionInfo ofTitleAndDescription(final String title, final String description) {
		return new ActionInfo(true, title, description, "");
	}

	public static ActionInfo ofTitleDescriptionDetail(final String title, final String description, final String detail) {
		return new ActionInfo(true, title, description, detail);
	}

	public String getTitle() {
		return title;
	}

	public boolean isActive() {
		// Inverts the stored flag, so ofTitle, which stores false, yields an active instance.
		return !inactive;
	}

	public String getDetail() {
		return detail;
	}

	public String getDescription() {
		return description;
	}
}
