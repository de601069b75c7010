/*
 * Pairs a regex flag bit with its option letter and the serializer that owns it.
 */
package unnamed;

public class PatternFlag {
    public int flagValue;
    public char flagChar;

    PatternFlag(PatternSerializer owner, int v, char c) {
        this.owner = owner;
        this.flagValue = v;
        this.flagChar = c;
    }

    final PatternSerializer owner;
}
