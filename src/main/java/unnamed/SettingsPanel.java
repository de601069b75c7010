package unnamed;

/**
 * The settings panel of the connection service. Only ConnectionView2's signatures name it.
 */
public interface SettingsPanel {
}
