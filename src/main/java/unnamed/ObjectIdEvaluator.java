/*
 * Converts between ObjectId values and their 24-character hex text for an attached text field, and
 * shows a tooltip that decodes the typed text. activate creates or updates the tooltip, each text
 * change rewrites it, and deactivate or the Escape key disposes it. Formatting stores the value as
 * the current ObjectId, and parsing falls back to that stored value when the text is not a valid
 * id.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.math.BigInteger;

import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.joda.time.format.DateTimeFormatter;

public class ObjectIdEvaluator extends ValueConverter {

	/**
	 * Fallback returned by parseObjectId for invalid input; it starts as a newly generated id and
	 * is replaced by each format call.
	 */
	protected ObjectId objectId = new ObjectId();
	protected ToolTip tooltip;
	protected String resultTemplate;
	protected DateTimeFormatter dateFormatter;
	protected BaseEncoding base64Encoder = BaseEncoding.base64();
	private Text text;

	public ObjectIdEvaluator() {
		super();

		this.dateFormatter = DateUtils.createFormatter();
		// Windows aligns the tooltip lines with tabs, other systems with padded spaces.
		if (OsUtil.isWindows()) {
			resultTemplate = "Valid ObjectId:\t %s %n" + "Creation Time:\t %s %n"
					+ "Machine Id:\t %s %n" + "Process Id:\t %s %n"
					+ "Inc Value:\t %s";
		} else {
			resultTemplate = "Valid ObjectId: %s %n" + "Creation Time:  %s %n"
					+ "Machine Id:     %s %n" + "Process Id:     %s %n"
					+ "Inc Value:      %s";
		}

	}

	@Override
	public void attachTo(Text text) {
		super.attachTo(text);
		this.text = text;
		text.addTraverseListener(new TooltipTraverseListener(this));
	}

	@Override
	public void onTextChanged() {
		updateTooltip();
	}

	public ObjectId parseObjectId(String objectId) {
		ObjectId result = parseObjectIdOrNull(objectId);
		if (null == result) {
			return this.objectId;
		}
		return result;
	}

	public String setObjectId(ObjectId o) {
		this.objectId = o;
		return this.objectId.toHexString();
	}

	@Override
	public void activate() {
		if (null == tooltip) {
			tooltip = ToolTips.create(text,
					"Your input evaluates to:", "");
		} else {
			ToolTips.update(tooltip, text);
		}
		updateTooltip();
		tooltip.setVisible(true);
	}

	@Override
	public void deactivate() {
		if (null != tooltip && (!tooltip.isDisposed())) {
			tooltip.setVisible(false);
			tooltip.dispose();
			tooltip = null;
		}
	}

	private void updateTooltip() {

		// Without a tooltip the evaluator is not active, so there is nothing to update.
		if (null == tooltip) {
			return;
		}

		String valid = "false";
		String creationTime = "<unknown>";
		String machineId = "<unknown>";
		String processId = "<unknown>";
		String inc = "<unknown>";

		final String text = this.text.getText();

		// Only exactly 24 characters are decoded; other lengths report too long or too short, and
		// 24 characters that are not a valid id keep false and the unknown fields.
		if (text.length() == 24) {
			if (ObjectId.isValid(text)) {
				valid = "true";
				ObjectId objectId = new ObjectId(text);

				byte[] oidBytes = objectId.toByteArray();
				byte[] timestamp = new byte[4];
				byte[] machine = new byte[4];
				byte[] process = new byte[4];
				byte[] inc_ = new byte[4];

				System.arraycopy(oidBytes, 0, timestamp, 0, 4);
				// Each part goes into the low bytes of a 4-byte array, leaving leading zero bytes
				// that keep BigInteger positive: bytes 4 to 6 are the machine part, 7 and 8 the
				// process part, 9 to 11 the counter.
				System.arraycopy(oidBytes, 4, machine, 1, 3);
				System.arraycopy(oidBytes, 7, process, 2, 2);
				System.arraycopy(oidBytes, 9, inc_, 1, 3);

				long ts = new BigInteger(timestamp).longValue();
				// The timestamp is in seconds; multiplying by 1000 gives the milliseconds the Joda
				// formatter expects.
				creationTime = dateFormatter.print(ts * 1000);
				machineId = new BigInteger(machine).toString();
				processId = new BigInteger(process).toString();
				inc = new BigInteger(inc_).toString();
			}
		} else if (text.length() > 24) {
			valid = "false (too long)";
		} else if (text.length() < 24) {
			valid = "false (too short)";
		}

		String message = String.format(resultTemplate, valid, creationTime,
				machineId, processId, inc);

		tooltip.setMessage(message);
		// Hiding and showing again redisplays the tooltip with the new message.
		tooltip.setVisible(false);
		tooltip.setVisible(true);
	}

	private ObjectId parseObjectIdOrNull(String objectId) {
		if (ObjectId.isValid(objectId)) {
			return new ObjectId(objectId);
		}
		return null;
	}

	@Override
	public String format(Object value) {
		return setObjectId((ObjectId) value);
	}

	@Override
	public Object getValue(String oid) {
		return parseObjectId(oid);
	}

}
