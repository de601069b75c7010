package unnamed;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The map-reduce tab of a collection or view: the script of a map-reduce job on it, with the query
 * and limit of the tab it was opened from and inline output, built by MapReduceScriptBuilder. Run
 * sends the script, or its selected part, to the shell, which is started at the first run.
 */
public class MapReducePanel extends ScriptPanel {
	public MapReducePanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String database, final String collectionName,
			final String viewName, final String query, final String limit) {
		super(parent, SWT.NONE, serverConnection, database, collectionName, owner);
		final Map<String, Object> options = new LinkedHashMap<>();
		options.put("mapReduce", viewName == null ? collectionName : viewName);
		options.put("map", "function () {\n    emit(this._id, this);\n}");
		options.put("reduce", "function (key, values) {\n    return values[0];\n}");
		if (!Strings.isNullOrEmpty(query)) {
			options.put("query", query);
		}
		if (!Strings.isNullOrEmpty(limit)) {
			options.put("limit", limit);
		}
		options.put("outAction", OutAction.INLINE);
		this.editor.setText(new MapReduceScriptBuilder(new GlobalScriptBuilderSettings()).buildScript(options, new HashMap<>()));
		setModified(false);
	}

	@Override
	protected void run() {
		if (!isShellStarted()) {
			try {
				startShell(null);
			} catch (final RuntimeException e) {
				clearResults();
				showText("Error", "The shell cannot be started: " + e.getMessage());
				return;
			}
		}
		runInShell(getRunText());
	}
}
