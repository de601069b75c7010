package unnamed;

/**
 * The output mode the shell-form serializers consult. Text is always written in the portable
 * form, which the parser reads back.
 */
public class ModeSettings {

    public enum Mode {
        PORTABLE
    }

    public static Mode getMode() {
        return Mode.PORTABLE;
    }
}
