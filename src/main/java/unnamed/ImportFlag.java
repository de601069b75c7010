/*
 * Each constant carries the literal command-line switch it stands for, in option, for building
 * mongodump and mongorestore argument lists.
 */
package unnamed;

/**
 * Command-line options of mongodump and mongorestore.
 */
public enum ImportFlag {
	ARCHIVE("--archive"),
	GZIP("--gzip"),
	OUT("--out"),
	DATABASE("--db"),
	COLLECTION("--collection"),
	QUERYFILE("--queryFile"),
	READPREFERENCE("--readPreference"),
	DUMPDBUSERSANDROLES("--dumpDbUsersAndRoles"),
	OPLOG("--oplog"),
	NSINCLUDE("--nsInclude"),
	NSFROM("--nsFrom"),
	NSTO("--nsTo");

	final String option;

	ImportFlag(String option) {
		this.option = option;
	}
}
