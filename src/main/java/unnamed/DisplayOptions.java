package unnamed;

/**
 * How the document views show values (DriverSettings.getDisplayOptions); handed to each view.
 */
public class DisplayOptions {
}
