/*
 * Lets Escape close the ObjectId tooltip: while it is visible, the traversal is cancelled and the
 * evaluator deactivated, so the key closes only the tooltip and skips its usual traversal.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TooltipTraverseListener implements TraverseListener {
  final ObjectIdEvaluator owner;

  TooltipTraverseListener(ObjectIdEvaluator owner) {
    this.owner = owner;
  }

  @Override
  public void keyTraversed(TraverseEvent e) {
    if (SWT.TRAVERSE_ESCAPE == e.detail && null != owner.tooltip && owner.tooltip.getVisible()) {
      e.doit = false;
      owner.deactivate();
    }
  }
}
