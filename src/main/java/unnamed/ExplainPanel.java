/*
 * Document browser used as the explain tab of a query editor panel. It shows its items fully
 * expanded, cancels a running task only after the user confirms, and refuses to switch between
 * tree, table and JSON views while busy.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

class ExplainPanel extends DocumentBrowser {
    final QueryEditorPanel owner;
    ExplainPanel(QueryEditorPanel queryEditorPanel, Composite parent, ToolLauncher launcher, DisplayOptions options,
                 boolean isActive){
        super(parent,launcher,options,isActive);
        owner = queryEditorPanel;
    }
    @Override
    public void setExplainItems(List items) {
        super.setExplainItems(items);
        // Expanding after the items are set opens every node of the result tree, so the whole
        // explain output is visible.
        resultView.getTreeView().getTreeViewer().expandAll();
    }

    @Override
    protected void cancelTask(){
        // A negative requestId means no task is running. Cancelling requires user confirmation and
        // then resets the editor.
        if(requestId>=0){
            if(!DisplayMetrics.confirm(getShell()))
                return;
            Logger.debug("Cancelling explain task "+requestId);
            queryService.cancelTask(requestId);
            resetEditor();
        }
    }
    @Override
    public boolean showTreeView(){
        // Each show method returns false without changing the view while a task is running, so
        // callers can tell that the switch was refused.
        if(busy)
            return false;
        resultView.showTree();
        setViewKind(ViewKind.TREE);
        return true;
    }

    @Override
    public boolean showTableView(){
        if(busy)
            return false;
        resultView.showTable();
        setViewKind(ViewKind.TABLE);
        return true;
    }

    @Override
    public boolean showJsonView(){
        if(busy)
            return false;
        resultView.showJson();
        setViewKind(ViewKind.JSON);
        return true;
    }
}
