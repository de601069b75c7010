/*
 * Applies a finished synchronization to the UI after releasing its task. Each checked, processed
 * pair is recorded in the sync model, and deleted ids are removed from it. The code then decides
 * whether the tab needs a refresh and builds a note about skipped documents plus a summary. On
 * success it ends the operation and may show the summary; on error it shows the error and summary
 * together.
 */
package unnamed;

import java.util.List;

class SynchronizeTask extends AsyncCallback {
	final int taskId;
	final ResultTab view;
	final CollectionCopyTask counts;
	final List items;
	final CopyDirection direction;
	final List removedIds;
	final boolean showProgress;
	final boolean showSummary;
	final MongoDocumentOperations owner;
	
	SynchronizeTask(MongoDocumentOperations owner, int taskId, ResultTab view, CollectionCopyTask counts, List items, CopyDirection direction, List removedIds, boolean showProgress, boolean showSummary) {
		this.owner = owner;
	  this.taskId = taskId;
		this.view = view;
		this.counts = counts;
		this.items = items;
		this.direction = direction;
		this.removedIds = removedIds;
		this.showProgress = showProgress;
		this.showSummary = showSummary;
	}
	
	@Override
	public void run() {
		owner.removeTask(taskId);
	
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
		
		if(!view.isCurrentTask(taskId)) {
			return; // no longer the current task
		}
			
		// set the new state in the UI
		for(int i=0; i<counts.getProcessed();i++)	{
			if(((DocumentPair) items.get(i)).checked) {
				Object targetId = null;
				
				// The id on the side being copied from is the key, and the opposite side's id is
				// passed as its partner; for SOURCE that is sourceId paired with targetId.
				if(direction == CopyDirection.SOURCE) {
					targetId = ((DocumentPair)items.get(i)).sourceId;
				} else {
					targetId = ((DocumentPair)items.get(i)).targetId;
				}
				
				// add element + set checked property
				view.getSyncModel().addElement(targetId, direction,
					direction == CopyDirection.SOURCE ?
						((DocumentPair)items.get(i)).targetId :
						((DocumentPair)items.get(i)).sourceId);
			}
		}
		
		// removedIds must hold at least getDeleted() entries. Each one is removed on the opposite
		// side, e.g. target ids when copying from SOURCE.
		for(int i=0; i<counts.getDeleted();i++)	{
			Object toDelete = removedIds.get(i);
		
			view.getSyncModel().removeElement(toDelete, direction.opposite());
		}
		
		boolean needsRefresh = false;
		
		// Only while progress is shown: deletions change the item count, so the tab is refreshed.
		// Without deletions and without an error, checked pairs are unchecked in place instead.
		if(showProgress) {			
			if(counts.getDeleted() > 0) {
				needsRefresh = true; // item count has changed
			} else if(errorMessage.isEmpty()) {
				// uncheck synchronized elements
				for(int i=0; i<counts.getProcessed();i++)	{
					DocumentPair pair = (DocumentPair)items.get(i);
					
					if(pair.checked) {
						view.getSyncModel().uncheckElement(direction == 
						CopyDirection.SOURCE ? pair.sourceId : pair.targetId, direction);
					}
				}	
			}
		}
		
		// With an error the tree may be partly changed, so a refresh is requested whatever the
		// branch above did.
		if(!errorMessage.isEmpty()) {
			needsRefresh = true; // changes in the tree have happened
		}
		
		if(counts.getSkipped() > 0) {
			if(!errorMessage.isEmpty()) {
				errorMessage += "\n\n";
			}
			
			// The collection named is the one being written to: TARGET direction reports a clash
			// in the source collection, SOURCE in the target.
			errorMessage += counts.getSkipped() + (CertificateUsageCodec.pluralize(" document", counts.getSkipped())) +
				" couldn't be synchronized because another document with the same _id\n" + 
				"already existed in the " + ((CopyDirection.TARGET.equals(direction) ? "source" : "target") 
				+ " collection.");
		}
		
		String summary = "";
		
		// A summary is only built for more than one item; its count comes from the inherited
		// progress field.
		if(items.size() > 1) {
			summary = "Synchronized " + progress + (CertificateUsageCodec.pluralize(" document", progress))
			+ " from " + ((direction == CopyDirection.SOURCE) ? "source to target." : "target to source.");
		}
		
		if(counts.getDeleted() > 0) {
			summary += "\nRemoved " + counts.getDeleted() +
				(direction == CopyDirection.SOURCE ? " target-only" : " source-only") + 
				(CertificateUsageCodec.pluralize(" document", counts.getDeleted()));
		}
		
		if(errorMessage.isEmpty()) {
			view.finishOperation();
			
			if(needsRefresh) {
				view.refresh();
			}
			
			// don't look weird with an empty notification
			if(showProgress && !summary.isEmpty()) {
				if(showSummary || counts.getSkipped() > 0) {
					view.showMessage("Synchronized Documents", summary);
				}
			}
		} else {
			// The skipped-documents note was appended to errorMessage, so any skip lands in this
			// error dialog, followed by the summary.
			view.showError("Failed to synchronize document", 
				errorMessage + "\n\n" + summary);
			
			if(needsRefresh) {
				view.refresh();
			}
		}
	}
}
