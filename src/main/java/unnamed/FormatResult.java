package unnamed;

import java.util.ArrayList;

/**
 * Text produced by a {@link Formatter} and the metadata of each of its lines.
 */
public class FormatResult {
    public String text;
    public ArrayList lineMetas;
}
