package unnamed;

/**
 * Turns values into the text that is handed between the program's parts.
 */
public class TransferService {
	private final TypeRegistry typeRegistry = new TypeRegistry();

	public TypeRegistry getTypeRegistry() {
		return this.typeRegistry;
	}
}
