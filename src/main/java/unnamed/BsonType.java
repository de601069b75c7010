package unnamed;

/**
 * Type of a node in the document tree. NUMBER is a double; the root of a result is a DOCUMENT, a
 * nested document an OBJECT.
 */
public enum BsonType {
	COLLECTION, DOCUMENT, OBJECT, ARRAY, STRING, NUMBER, NUMBER_INT, NUMBER_LONG, NUMBER_DECIMAL, BOOLEAN, DATE,
	OBJECT_ID, BINARY, CODE, CODE_WITH_SCOPE, DBREF, SYMBOL, TIMESTAMP, REGEX, MIN_KEY, MAX_KEY, NULL,
	UNSPECIFIED_ARRAY_ELEMENT
}
