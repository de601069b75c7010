/*
 * Polls serverStatus from the admin database off the UI thread and adds one point per answer to
 * each of six canvases. Three lists kept in step by index hold each chart's canvas, points and
 * measure function. Rates compare the new answer with the last successful one in lastStatus and
 * lastTime. Each poll schedules the next only after its answer is handled, so reads never overlap,
 * and the loop stops once the panel is disposed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.ToDoubleFunction;

import com.mongodb.CommandResult;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The tab of charts of the server's status: serverStatus is read every few seconds, and each chart
 * draws the last values of one measure as a line (plain SWT drawing). A measure the server does
 * not report stays empty.
 */
public class ServerStatusChartsPanel extends Composite {
	/**
	 * At one poll every PERIOD milliseconds, 60 points cover about two minutes.
	 */
	static final int SAMPLES = 60;
	static final int PERIOD = 2000;

	final ServerConnection serverConnection;
	private final List<Canvas> charts = new ArrayList<>();
	private final List<List<Double>> values = new ArrayList<>();
	private final List<ToDoubleFunction<DBObject>> measures = new ArrayList<>();
	private DBObject lastStatus;
	private long lastTime;
	private long time;
	/**
	 * One Runnable kept in a field so every timerExec call schedules the same object.
	 */
	private final Runnable poll = this::poll;

	public ServerStatusChartsPanel(final Composite parent, final ServerConnection serverConnection) {
		super(parent, SWT.NONE);
		this.serverConnection = serverConnection;
		setLayout(GridLayoutBuilder.fillDefaults().numColumns(2).equalWidth(true).margins(8, 8).spacing(8, 8).create());
		chart("Operations per second", status -> rate(status, "opcounters"));
		chart("Connections", status -> number(status, "connections.current"));
		chart("Network in, KB per second", status -> rate(status, "network.bytesIn") / 1024);
		chart("Network out, KB per second", status -> rate(status, "network.bytesOut") / 1024);
		chart("Resident memory, MB", status -> number(status, "mem.resident"));
		chart("Open cursors", status -> number(status, "metrics.cursor.open.total"));
		poll();
	}

	private void chart(final String title, final ToDoubleFunction<DBObject> measure) {
		final List<Double> line = new ArrayList<>();
		final Canvas canvas = new Canvas(this, SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(300, 150).create());
		canvas.addPaintListener(e -> draw(e.gc, canvas.getClientArea(), title, line));
		this.charts.add(canvas);
		this.values.add(line);
		this.measures.add(measure);
	}

	private static void draw(final GC gc, final Rectangle area, final String title, final List<Double> line) {
		final double last = line.isEmpty() ? Double.NaN : line.get(line.size() - 1);
		gc.drawText(title + ": " + (Double.isNaN(last) ? "n/a" : String.format("%,.1f", last)), area.x + 4, area.y + 2, true);
		final int top = area.y + gc.getFontMetrics().getHeight() + 6;
		final int height = area.height - (top - area.y) - 4;
		gc.drawRectangle(area.x + 2, top, area.width - 5, height);
		// Scale starts at 1, so all-zero lines do not divide by zero and values under 1 are drawn
		// against 1 rather than stretched to the top.
		double max = 1;
		for (final double value : line) {
			max = Double.isNaN(value) ? max : Math.max(max, value);
		}
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_BLUE));
		gc.setLineWidth(2);
		for (int i = 1; i < line.size(); i++) {
			// A NaN point (failed read or missing measure) leaves a gap: a segment needs numbers
			// at both ends.
			if (!Double.isNaN(line.get(i - 1)) && !Double.isNaN(line.get(i))) {
				gc.drawLine(x(area, i - 1), y(top, height, line.get(i - 1) / max), x(area, i), y(top, height, line.get(i) / max));
			}
		}
	}

	private static int x(final Rectangle area, final int index) {
		// Spreads SAMPLES points across the box: index 0 at the left edge plus 2, index 59 at the
		// right; with width 305, index 30 lands at 2 + 300*30/59 = 154 past area.x, by integer
		// division.
		return area.x + 2 + (area.width - 5) * index / (SAMPLES - 1);
	}

	private static int y(final int top, final int height, final double share) {
		// Share 0 maps to 2 pixels above the box bottom and share 1 to 2 below its top; with
		// height 100, share 0.5 gives top + 100 - 48 - 2 = top + 50.
		return top + height - (int) ((height - 4) * share) - 2;
	}

	/**
	 * The value at the dotted path of the status, or NaN.
	 */
	private static double number(final DBObject status, final String path) {
		Object value = status;
		for (final String key : path.split("\\.")) {
			value = value instanceof DBObject ? ((DBObject) value).get(key) : null;
		}
		// A path that ends at a document sums its fields, as for opcounters; one non-numeric field
		// turns the sum into NaN.
		if (value instanceof DBObject) {
			double sum = 0;
			for (final String key : ((DBObject) value).keySet()) {
				sum += number((DBObject) value, key);
			}
			return sum;
		}
		return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
	}

	/**
	 * How much the counter at the path (the sum of a document's counters) grew per second since
	 * the last reading, or NaN.
	 */
	private double rate(final DBObject status, final String path) {
		// No earlier successful reading, or a clock that did not move forward, gives NaN instead
		// of a division by zero or a negative span.
		if (this.lastStatus == null || this.time <= this.lastTime) {
			return Double.NaN;
		}
		// Example: bytesIn 10,000 then 30,480 two seconds apart gives 20,480 * 1000 / 2000 =
		// 10,240 bytes per second, which the chart divides into 10 KB.
		return (number(status, path) - number(this.lastStatus, path)) * 1000 / (this.time - this.lastTime);
	}

	/**
	 * Reads the status in the background, adds a value to each chart and reads again after the
	 * period, while the tab is open.
	 */
	private void poll() {
		if (isDisposed()) {
			return;
		}
		// A one-element array lets the background task hand its answer to the callback lambda.
		final CommandResult[] status = new CommandResult[1];
		final Display display = getDisplay();
		AsyncCommandRunner.runWithCallback(() -> {
			status[0] = ((MongoClient) this.serverConnection.getClient()).getDB("admin").command("serverStatus");
			status[0].throwOnError();
		}, (Consumer<String>) error -> display.asyncExec(() -> {
			if (isDisposed()) {
				return;
			}
			// Set before the measures run, so rate uses this reading's time against lastTime.
			this.time = System.currentTimeMillis();
			for (int i = 0; i < this.charts.size(); i++) {
				final List<Double> line = this.values.get(i);
				// A failed read puts NaN in every chart, so the lines show a gap rather than stale
				// values.
				line.add(error == null ? this.measures.get(i).applyAsDouble(status[0]) : Double.NaN);
				if (line.size() > SAMPLES) {
					line.remove(0);
				}
				this.charts.get(i).redraw();
			}
			// Only a good answer becomes the base for rates; after a failure the next rate spans
			// back to the last good reading.
			if (error == null) {
				this.lastStatus = status[0];
				this.lastTime = this.time;
			}
			// The next read is scheduled only here, after this one is handled, so a slow server
			// delays polls rather than stacking them.
			getDisplay().timerExec(PERIOD, this.poll);
		}));
	}
}
