/*
 * Comparison configuration that also keeps the two tree items it was built from and colors them.
 * The first two constructors take the highlight color from the head of a shared list and rotate
 * the list by one, so successive rows cycle through the colors. The third constructor copies an
 * existing configuration and keeps no items or color.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TreeItem;

public class HighlightedDiffRow extends ComparisonConfig {
    private final TreeItem sourceItem;
    private final TreeItem targetItem;
    private Color highlightColor;

    public HighlightedDiffRow(TreeItem sourceItem, String sourceKey, TreeItem targetItem, String targetKey, boolean matchOnId,
                             FieldList matchFields, CompareMode compareMode, FieldList compareFields,
                             FieldList ignoredFields, List<Color> colors) {
        // The collection references are built from the CollectionNode stored as each item's data,
        // so both items must be non-null and carry such a node.
        super(new CollectionRef(((CollectionNode) sourceItem.getData()).getConnection().getId(),
            ((CollectionNode) sourceItem.getData()).getDatabaseName(), ((CollectionNode) sourceItem.getData()).getName(), sourceKey),
            new CollectionRef(((CollectionNode) targetItem.getData()).getConnection().getId(),
            ((CollectionNode) targetItem.getData()).getDatabaseName(), ((CollectionNode) targetItem.getData()).getName(), targetKey), matchOnId, matchFields,
            compareMode, compareFields, ignoredFields);
        this.sourceItem=sourceItem;
        this.targetItem=targetItem;
        highlightColor=colors.get(0);
        if(sourceItem!=null)
            sourceItem.setBackground(highlightColor);
        if(targetItem!=null)
            targetItem.setBackground(highlightColor);
        // Rotating by one moves the last color to the front: [red, green, blue] becomes [blue,
        // red, green], so the next row gets blue.
        Collections.rotate(colors,1);
    }
    public HighlightedDiffRow(TreeItem sourceItem, CollectionRef source, TreeItem targetItem, CollectionRef target, boolean matchOnId,
                             FieldList matchFields, CompareMode compareMode, FieldList compareFields,
                             FieldList ignoredFields, int batchSize, List<Color> colors) {
        super(source.copy(), target.copy(),matchOnId,matchFields,compareMode,compareFields,ignoredFields,batchSize);
        this.sourceItem=sourceItem;
        this.targetItem=targetItem;
        // If either item is missing, neither item is colored, the color stays null and the list is
        // not rotated.
        if(sourceItem==null||targetItem==null)
            return;
        highlightColor=colors.get(0);
        if(sourceItem!=null)
            sourceItem.setBackground(highlightColor);
        if(targetItem!=null)
            targetItem.setBackground(highlightColor);
        Collections.rotate(colors,1);
    }
    /**
     * Rows built this way have no tree items and a null highlight color.
     */
    public HighlightedDiffRow(ComparisonConfig config) {
        super(config.getSource(), config.getTarget(), config.isMatchOnId(), config.getMatchFields(), config.getCompareMode(),
            config.getCompareFields(), config.getIgnoredFields(), config.getBatchSize());
        sourceItem=null;
        targetItem=null;
    }

    public TreeItem getSourceItem() {
        return sourceItem;
    }

    public TreeItem getTargetItem() {
        return targetItem;
    }

    public Color getHighlightColor(){
        return highlightColor;
    }
}
