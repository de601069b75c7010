package unnamed;

import java.util.ArrayList;

/**
 * The fields of a comparison setting: match, compare or ignored fields.
 */
public class FieldList extends ArrayList<FieldMapping> {
}
