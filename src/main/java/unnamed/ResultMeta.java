package unnamed;

import java.util.ArrayList;

/**
 * State shared by the serializers of one writer: the indent level and, for each line written, a
 * {@link LineMeta} telling whether it holds non-standard syntax or lies inside a block.
 */
public class ResultMeta {

    private static final String INDENT = "    ";

    int indent = 0;
    int blockDepth = 0;
    boolean nonStandard = false;

    private final ArrayList lineMetas = new ArrayList();
    private LineMeta current = new LineMeta(false);

    /**
     * One entry per line of the text written so far, the last line included.
     */
    public ArrayList getLineMetas() {
        ArrayList all = new ArrayList(lineMetas);
        all.add(current);
        return all;
    }

    void newLine(StringBuilder builder) {
        builder.append('\n');
        lineMetas.add(current);
        current = new LineMeta(blockDepth > 0);
        current.nonStandard = nonStandard;
    }

    void appendIndent(StringBuilder builder) {
        for (int i = 0; i < indent; i++) {
            builder.append(INDENT);
        }
    }

    void openBlock() {
        blockDepth++;
        current.inBlock = true;
    }

    void beginNonStandard() {
        nonStandard = true;
        current.nonStandard = true;
    }

    public static class LineMeta {
        public boolean inBlock;
        public boolean nonStandard;

        LineMeta(boolean inBlock) {
            this.inBlock = inBlock;
        }
    }
}
