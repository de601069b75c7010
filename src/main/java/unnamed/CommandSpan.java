package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.RuleContext;
import org.eclipse.swt.graphics.Point;

/**
 * Represents all the information for a command sourced from an edit buffer.
 */
public class CommandSpan {

    private final int startIndex;
    private final int stopIndex;
    private final List sourceElements;
    private final String source;

    /**
     * Constructor.
     *
     * @param sourceElements A list of parse trees allocated to this command.
     * @param source The document buffer containing the command.
     * @throws RuntimeException If there are no sourceElements provided.
     */
    public CommandSpan(final List sourceElements, final String source) {

        // An empty list would leave start and stop at their sentinel extremes, so it is rejected.
        // A null list throws NullPointerException here.
        if (sourceElements.isEmpty()) {
            throw new RuntimeException("Command span requires at least one source element to be created.");
        }

        this.sourceElements = sourceElements;
        this.source = source;

        // The span is the smallest inclusive range covering every element. An element without a
        // start token counts as starting at 0. One without a stop token counts as ending at the
        // last character of source.
        int start = Integer.MAX_VALUE;
        int stop = Integer.MIN_VALUE;

        for (final SourceElementContext elem : (List<SourceElementContext>) sourceElements) {
            start = Math.min(elem.getStart() == null ? 0 : elem.getStart().getStartIndex(), start);
            stop = Math.max(elem.getStop() == null ? source.length() - 1 : elem.getStop().getStopIndex(), stop);
        }

        this.startIndex = start;
        this.stopIndex = stop;
    }

    public List getSourceElements() {
        return sourceElements;
    }

    /**
     * Determines if this command span overlaps the supplied point.
     *
     * @param insertPoint A point representing a range in a text document to compare against.
     * @return True if the two ranges have any overlap.
     */
    public boolean overlaps(final Point insertPoint) {
        // x and y are taken as the inclusive start and end of the range. The +1 also counts a
        // caret just past the last character, e.g. a span of 5..9 overlaps a point at 10.
        return this.stopIndex + 1 >= insertPoint.x && this.startIndex <= insertPoint.y;
    }

    /**
     * Indicates if this command span is followed by a newline.
     *
     * @param docInsertPoint The doc insert point that this command spans.
     * @return True if this command span is followed by a newline.
     */
    public boolean isFollowedByNewline(final Point docInsertPoint) {
        // True only for an empty selection placed just after the newline that follows the span.
        // For example, a span ending at 9 with '\n' at 10 matches a caret at 11.
        return (docInsertPoint.x == docInsertPoint.y
                && source.length() > 0
                && stopIndex < source.length() - 1
                && stopIndex + 2 == docInsertPoint.x
                && source.charAt(stopIndex + 1) == '\n');
    }

    @Override
    public String toString() {
        return "CommandSpan{"
                + "startIdxInclusive=" + startIndex
                + ", endIdxInclusive=" + stopIndex
                + ", sourceElementContexts=" + ((List<SourceElementContext>) sourceElements).stream()
                .map(RuleContext::getText)
                .collect(Collectors.toList())
                + '}';
    }
}
