package unnamed;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Lets only digits into a field, as typed or pasted.
 */
class NumericVerifyListener implements VerifyListener {

	@Override
	public void verifyText(VerifyEvent event) {
		event.doit = event.text.chars().allMatch(Character::isDigit);
	}
}
