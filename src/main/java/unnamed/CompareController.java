package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Runs the comparison of a compare tab and what its toolbar asks for: the views of the result and
 * copying the checked differences to one side.
 */
class CompareController {
	private final ComparePanel panel;
	private final ComparisonConfig config;
	private final ServerConnection sourceConnection;
	private final ServerConnection targetConnection;
	private final DocsViewController operations;
	private ComparisonTask task;
	private boolean running;

	CompareController(ComparePanel panel, ComparisonConfig config, ServerConnection sourceConnection, ServerConnection targetConnection,
			DocsViewController operations) {
		this.panel = panel;
		this.config = config;
		this.sourceConnection = sourceConnection;
		this.targetConnection = targetConnection;
		this.operations = operations;
	}

	boolean isRunning() {
		return running;
	}

	/**
	 * Compares the collections anew; a comparison still running is stopped and its result dropped.
	 */
	void refresh() {
		stop();
		final ComparisonTask started = new ComparisonTask(config, sourceConnection, targetConnection);
		task = started;
		running = true;
		started.addListener(new PollListener() {
			@Override
			public void onStart() {
				onUiThread(() -> panel.setStatus("Comparing...", 0));
			}

			@Override
			public void onProgress(int done, int total) {
				onUiThread(() -> panel.updateProgress(done, total));
			}

			@Override
			public void onMessage(String message) {
				onUiThread(() -> panel.setStatus(message, 0));
			}

			@Override
			public void onFinish(TaskResult result, boolean canUndo) {
				onUiThread(() -> {
					running = false;
					if (result != null) {
						DiffResult diff = new DiffResult(result);
						diff.load();
						panel.resultView.setResult(diff);
						panel.setStatus("Compared", 100);
					}
				});
			}

			private void onUiThread(Runnable work) {
				panel.asyncExecOnUiThread(() -> {
					if (task == started && !panel.isDisposed()) {
						work.run();
					}
				});
			}
		});
		new NamedThread(started, "compare").start();
	}

	void stop() {
		if (task != null) {
			task.cancel();
		}
	}

	void showSummary() {
		panel.resultView.showSummary();
	}

	void showChart() {
		panel.resultView.showChart();
	}

	void showList() {
		panel.resultView.showList();
	}

	void hideList() {
		panel.resultView.hideList();
	}

	/**
	 * The selected difference side by side: both documents as read now, fields that differ or stand
	 * on one side only marked, with placeholders for the latter on the other side.
	 */
	void showDetail() {
		DiffEntry entry = panel.resultView.getSelectedEntry();
		if (entry == null) {
			return;
		}
		Document source = read(sourceConnection, config.getSource(), entry.getSourceValue());
		Document target = read(targetConnection, config.getTarget(), entry.getTargetValue());
		match(source, target);
		SidePair pair = new SidePair(source, target);
		pair.splitBothSides();
		pair.tagBothSides();
		panel.resultView.showDetail(pair);
	}

	private static Document read(ServerConnection connection, CollectionRef ref, Object id) {
		DBObject document = id == null ? null : ((MongoClient) connection.getClient()).getDB(ref.getDatabaseName())
				.getCollection(ref.getCollectionName()).findOne(new BasicDBObject("_id", id));
		return document == null ? new Document() : DocumentConverter.createDocument(document, "");
	}

	/**
	 * Links the fields of both sides that have the same name and marks those whose values differ
	 * and those on one side only.
	 */
	private static void match(ContainerFieldCopy source, ContainerFieldCopy target) {
		source.setCounterpart(target);
		target.setCounterpart(source);
		for (Container field : source.getChildren()) {
			Container other = target.getChild(field.getName());
			if (other == null) {
				field.setSideFilter(SideFilter.SOURCE_ONLY_SOURCE_SIDE);
			} else if (field instanceof ContainerFieldCopy && other instanceof ContainerFieldCopy) {
				match((ContainerFieldCopy) field, (ContainerFieldCopy) other);
			} else {
				field.setCounterpart(other);
				other.setCounterpart(field);
				if (!Objects.equals(DocumentConverter.toBson(field), DocumentConverter.toBson(other))) {
					field.setSideFilter(SideFilter.DIFFERING);
					other.setSideFilter(SideFilter.DIFFERING);
				}
			}
		}
		for (Container field : target.getChildren()) {
			if (source.getChild(field.getName()) == null) {
				field.setSideFilter(SideFilter.TARGET_ONLY_TARGET_SIDE);
			}
		}
	}

	/**
	 * Copies the checked differences to the given side: documents of the other side replace or
	 * join their counterparts, and documents found on the given side only are removed from it.
	 */
	void copyTo(CopyDirection side) {
		CopyDirection from = side.opposite();
		List<DocumentPair> pairs = new ArrayList<>();
		List<Object> removed = new ArrayList<>();
		for (DiffEntry entry : panel.resultView.getCheckedEntries()) {
			if ((from == CopyDirection.SOURCE ? entry.getSourceValue() : entry.getTargetValue()) == null) {
				removed.add(from == CopyDirection.SOURCE ? entry.getTargetValue() : entry.getSourceValue());
			} else {
				DocumentPair pair = new DocumentPair();
				pair.sourceId = entry.getSourceValue();
				pair.targetId = entry.getTargetValue();
				pair.checked = true;
				pairs.add(pair);
			}
		}
		if (pairs.isEmpty() && removed.isEmpty()) {
			return;
		}
		panel.setStatus("Synchronizing...", 0);
		panel.setTaskId(operations.transferAll(pairs, removed, from, true, sourceConnection, config.getSource().getDatabaseName(),
				config.getSource().getCollectionName(), targetConnection, config.getTarget().getDatabaseName(),
				config.getTarget().getCollectionName(), panel, true, true));
	}
}
