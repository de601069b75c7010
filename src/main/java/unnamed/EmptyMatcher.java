/*
 * One shared instance of a ValueFactory that holds a null value.
 */
package unnamed;

public class EmptyMatcher extends ValueFactory {
	public static final EmptyMatcher INSTANCE = new EmptyMatcher();

	protected EmptyMatcher() {
		super(null);
	}
}
