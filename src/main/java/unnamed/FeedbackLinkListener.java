/*
 * When its widget is selected, opens the feedback web link with the operating system's default
 * handler through SWT's Program.launch.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class FeedbackLinkListener extends SelectionAdapter {
	final AppWindow owner;

	FeedbackLinkListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		Program.launch(WebLinks.ANALYTICS_GIVE_US_FEEDBACK.getUrl());
	}
}
