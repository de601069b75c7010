package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

/**
 * The licence dialog. It shows the licence in force; it makes no key and accepts none, so the
 * licence never changes here.
 */
public class LicenseManager {
	/**
	 * Shows the licence state, for the given tool if any, then tells the caller that nothing
	 * changed.
	 */
	public static void showLicense(final Shell shell, final ToolKind tool, final LicenseUserType userType, final Consumer<Boolean> changed) {
		final Licensable license = AppUtils.getLicense();
		final StringBuilder message = new StringBuilder();
		message.append(AppUtils.getName()).append(' ').append(AppUtils.getAppVersion()).append("\n\n");
		message.append("License: ").append(license.getSettings().getTitle()).append('\n');
		message.append("Use: ").append(userType == LicenseUserType.CommercialLicenseUser ? "commercial" : "non-commercial").append('\n');
		if (tool != null) {
			message.append("Tool: ").append(tool).append('\n');
		}
		message.append("\nNo license can be installed in this version.");
		Dialogs.openInformation(shell, "License", message.toString());
		if (changed != null) {
			changed.accept(false);
		}
	}
}
