package unnamed;

import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

/**
 * Serializes a regular expression.
 */
class PatternSerializer extends ValueSerializer {
    /**
     * Each entry pairs one java.util.regex flag with its option letter. Letters are written in
     * this array order.
     */
    protected PatternFlag[] flagTable = new PatternFlag[8];

    public PatternSerializer() {
        flagTable[0] = new PatternFlag(this, Pattern.CANON_EQ, 'c');
        flagTable[1] = new PatternFlag(this, Pattern.UNIX_LINES, 'd');
        flagTable[2] = new PatternFlag(this, Pattern.CASE_INSENSITIVE, 'i');
        flagTable[3] = new PatternFlag(this, Pattern.MULTILINE, 'm');
        flagTable[4] = new PatternFlag(this, Pattern.DOTALL, 's');
        flagTable[5] = new PatternFlag(this, Pattern.LITERAL, 't');
        flagTable[6] = new PatternFlag(this, Pattern.UNICODE_CASE, 'u');
        flagTable[7] = new PatternFlag(this, Pattern.COMMENTS, 'x');
    }

    /**
     * Serializes Pattern.
     * <p>
     * The string format is as follows: /[pattern]/[options]
     *
     * @param value      to be serialized: {@link java.util.regex.Pattern}
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        Pattern pattern = (Pattern) value;
        json.append("/");
        // The pattern text is escaped by CertificateUsageCodec before it is placed between the
        // slashes.
        json.append(CertificateUsageCodec.escape(pattern.pattern()));
        json.append("/");
        appendFlags(pattern.flags(), json);
    }

    /**
     * Appends the option letters of the flags; the 'x' and 's' letters are marked as
     * non-standard output. Unknown flags are logged.
     */
    protected void appendFlags(int flags, StringBuilder json) {
        for (int i = 0; i < flagTable.length; i++) {
            // Each known flag is written once and then cleared, so any bits left afterwards are
            // flags that have no letter.
            if ((flags & flagTable[i].flagValue) > 0) {
                // Only 's' and 'x' are wrapped in the non-standard markers.
                if (flagTable[i].flagValue == Pattern.COMMENTS || flagTable[i].flagValue == Pattern.DOTALL) {
                    beginNonStandard();
                }
                json.append(flagTable[i].flagChar);
                flags = flags & ~flagTable[i].flagValue;
                if (flagTable[i].flagValue == Pattern.COMMENTS || flagTable[i].flagValue == Pattern.DOTALL) {
                    endNonStandard();
                }
            }
        }
        // Leftover bits, such as Pattern.UNICODE_CHARACTER_CLASS, are logged rather than written,
        // so those flags are left out of the output.
        if (flags > 0) {
            Logger.error("Pattern flags not serialized to JSON: {0}", flags);
        }
    }
}
