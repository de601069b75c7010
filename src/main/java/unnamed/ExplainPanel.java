package unnamed;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

/**
 * Browser for explain output, owned by a query editor panel.
 */
class ExplainPanel extends DocumentBrowser {
    final QueryEditorPanel owner;
    ExplainPanel(QueryEditorPanel queryEditorPanel, Composite parent, ToolLauncher context, DisplayOptions mgr,
                 boolean isActive){
        // owner is assigned before the superclass constructor runs, so it is already set if that
        // constructor calls overridden methods.
        owner = queryEditorPanel;
        super(parent,context,mgr,isActive);
    }
    @Override
    public void setExplainItems(List items) {
        super.setExplainItems(items);
        // The explain tree is fully expanded every time items are set.
        resultView.getTreeView().getTreeViewer().expandAll();
    }

    @Override
    protected void cancelTask(){
        // A negative taskId means no task is running. Cancelling requires user confirmation and
        // then resets the editor.
        if(taskId>=0){
            if(!DisplayMetrics.confirm(getShell()))
                return;
            Logger.debug("Cancelling explain task "+taskId);
            queryService.cancelTask(taskId);
            resetEditor();
        }
    }
    @Override
    public boolean showTreeView(){
        // View switches are refused while a task runs, and the method reports this by returning
        // false.
        if(running)
            return false;
        resultView.showTree();
        setViewKind(ViewKind.TREE);
        return true;
    }

    @Override
    public boolean showTableView(){
        if(running)
            return false;
        resultView.showTable();
        setViewKind(ViewKind.TABLE);
        return true;
    }

    @Override
    public boolean showJsonView(){
        if(running)
            return false;
        resultView.showJson();
        setViewKind(ViewKind.JSON);
        return true;
    }
}
