/*
 * Result part labelled Array that wraps a single array field, together with its command, a
 * completeness flag and the related shell output.
 */
package unnamed;

public class StaticArrayCollection extends ResultPart {

	private final ArrayField arrayField;

	public StaticArrayCollection(ArrayField arrayField, ShellCommand topmostParent, boolean complete, ShellOutput partOfOutput) {
		super("Array", topmostParent, complete, partOfOutput);
		this.arrayField = arrayField;
	}

	public ArrayField getArrayField() {
		return arrayField;
	}

	@Override
	public String toString() {
		return "IntelliShellStaticArrayCollection{" +
				"arrayField=" + arrayField +
				"} " + super.toString();
	}
}
