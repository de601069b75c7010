package unnamed;

/**
 * Byte order of binary UUIDs: the standard one, or the legacy orders of the C# and Java drivers.
 */
public enum UuidRepresentation {
	STANDARD,
	CSUUID,
	JUUID
}
