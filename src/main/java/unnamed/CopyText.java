package unnamed;

/**
 * Text of a value or field as it goes to the clipboard.
 */
public class CopyText {
    public final String text;

    public CopyText(String text) {
        this.text = text;
    }
}
