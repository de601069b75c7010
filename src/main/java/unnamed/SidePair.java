/*
 * Holds a source and a target document that are compared side by side. splitBothSides walks each
 * document and, for fields present on that side only, adds placeholder copies into the counterpart
 * container on the other side, linking original and copy as counterparts. tagBothSides marks every
 * node of each document with the SOURCE or TARGET direction. Both walks descend only into
 * ContainerFieldCopy nodes.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

public class SidePair {
    private final Document source;
    private final Document target;

    public SidePair(Document source, Document target) {
        this.source = source;
        this.target = target;
    }

    public Document getSource() {
        return source;
    }

    public Document getTarget() {
        return target;
    }

    public void splitBothSides() {
        splitBySide(source, SideFilter.SOURCE_ONLY_SOURCE_SIDE);
        splitBySide(target, SideFilter.TARGET_ONLY_TARGET_SIDE);
    }

    // Fields that exist on one side only get a placeholder copy in the counterpart container on the other side.
    private void splitBySide(Document doc, SideFilter expected) {
        // addAll appends at the tail and pop takes from the head, so the walk is breadth-first.
        Deque<Container> queue = new ArrayDeque<>();
        // The walk starts from the document's top-level fields rather than the document itself, so
        // the root is never checked or copied.
        queue.addAll(doc.getFields());
        while (!queue.isEmpty()) {
            Container node = queue.pop();
            // Nodes whose side filter differs from the expected one, null included, are not copied
            // but are still descended into.
            if (expected.equals(node.getSideFilter())) {
                // A field is copied only when its parent's counterpart is a ContainerFieldCopy;
                // otherwise it stays unmatched.
                Container fragment = node.getParent().getCounterpart();
                if (fragment instanceof ContainerFieldCopy) {
                    ContainerFieldCopy folder = (ContainerFieldCopy) fragment;
                    // The copy takes the mirrored side filter, so a field marked
                    // SOURCE_ONLY_SOURCE_SIDE yields a copy carrying that value's mirror.
                    Container copy = copyField(node, folder, node.getName(), node.getSideFilter().mirrored());
                    folder.addChild(copy);
                    // Linking both ways lets later steps move from either side to the other.
                    node.setCounterpart(copy);
                    copy.setCounterpart(node);
                }
            }
            // Children are queued after their parent is handled, so when a one-sided folder has
            // been copied, each child finds the new placeholder folder as its parent's counterpart
            // and is copied into it as well.
            if (node instanceof ContainerFieldCopy) {
                ContainerFieldCopy folder = (ContainerFieldCopy) node;
                queue.addAll(folder.getChildren());
            }
        }
    }

    private Container copyField(Container current, Container folder, String name, SideFilter side) {
        Container copy;
        // Folders are copied empty and get their children later from the walk; leaf fields keep
        // their type and value.
        if (current instanceof ContainerFieldCopy) {
            copy = new ContainerFieldCopy(folder, name);
        } else {
            copy = new Container(folder, name, current.getType(), current.getValue());
        }
        copy.setPlaceholder(true);
        copy.setSideFilter(side);
        return copy;
    }

    public void tagBothSides() {
        tagSide(source, CopyDirection.SOURCE);
        tagSide(target, CopyDirection.TARGET);
    }

    private void tagSide(Document doc, CopyDirection side) {
        Deque<Container> queue = new ArrayDeque<>();
        // Unlike the split walk, tagging starts from the document itself, so the root also
        // receives the direction.
        queue.push(doc);
        while (!queue.isEmpty()) {
            Container node = queue.pop();
            node.setDirection(side);
            if (node instanceof ContainerFieldCopy) {
                ContainerFieldCopy folder = (ContainerFieldCopy) node;
                queue.addAll(folder.getChildren());
            }
        }
    }
}
