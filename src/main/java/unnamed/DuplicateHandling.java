package unnamed;

/**
 * What an import or copy does when a document's _id is already in the target collection.
 */
public enum DuplicateHandling {
	ABORT,
	SKIP,
	OVERWRITE_EXISTING,
	INSERT_WITH_NEW_ID_ON_CLASH,
	ALWAYS_INSERT_WITH_NEW_ID,
	DROP_EXISTING_COLLECTION
}
