/*
 * Supplies a JFace tree viewer with schema nodes. A DocumentSettings input yields its single root
 * node, and getChildren picks child lists or arrays by node type. Parent and has-children queries
 * go to SchemaTreeNode; unrecognised elements have no parent and no children.
 */
package unnamed;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SchemaTreeContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof RootNode) {
            RootNode r = (RootNode)parentElement;
            // A folder root shows its table's children instead of its own, and nothing when it has
            // no table.
            if (r.isFolder()) {
                TableNode t = r.getTable();
                if (t == null) return new Object[0];
                else return t.getChildList().toArray();
            } else {
                return r.getChildList().toArray();
            }
        } else if (parentElement instanceof TableNode) {
            return ((TableNode)parentElement).getChildList().toArray();
        } else if (parentElement instanceof ListNode) {
            return ((ListNode)parentElement).getChildList().toArray();
        } else if (parentElement instanceof ArrayElementNode) {
            // Array elements return their child array as is, without converting a list.
            return ((ArrayElementNode)parentElement).getChildArray();
        } else {
            return new Object[0];
        }
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof SchemaTreeNode) return ((SchemaTreeNode)element).getParentItem();
        return null;
    }
    
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof SchemaTreeNode) return ((SchemaTreeNode)element).hasChildren();
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof DocumentSettings) {
            return new Object[] { ((DocumentSettings)inputElement).rootNode };
        }
        return new Object[0];
    }

    @Override
    public void dispose() { }

    @Override
    public void inputChanged(final Viewer viewer, Object oldInput, Object newInput) { }
}
