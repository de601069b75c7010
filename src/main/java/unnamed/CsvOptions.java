package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * CSV settings for export and import. fields are the columns in order (dotted paths). An empty
 * cell stands for null with nullAsEmpty, else the text "null" does. With plainStrings strings are
 * written as they are, else every value is written as JSON text; an import reads the cells back
 * the same way.
 */
public class CsvOptions implements ExportTarget {
	public boolean useUnixLineEndings = false;
	public char delimiter = ',';
	public char quote = '"';
	public boolean includeHeader = true;
	public List<String> fields = new ArrayList<>();
	public boolean nullAsEmpty = true;
	public boolean plainStrings = true;
}
