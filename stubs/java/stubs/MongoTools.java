/*
 * STAND-IN, not part of the program: mongodump and mongorestore, which no package registry serves. The launchers
 * stubs/bin/mongodump and stubs/bin/mongorestore run this file (java's source-file mode, the MongoDB driver on the
 * class path) with the tool's name first. It does the real work with the driver:
 * - mongodump writes each collection's documents as <out>/<db>/<collection>.bson with its .metadata.json (options and
 *   indexes), --out defaulting to "dump", or all of them into one --archive=<file> in the tools' archive format;
 *   --gzip compresses each file or the whole archive. --db, --collection, --queryFile (needs --collection),
 *   --dumpDbUsersAndRoles (needs --db), --oplog (full dumps; needs a replica set member's oplog), --readPreference.
 * - mongorestore reads such a dump folder (the last argument, default "dump"), a database folder or .bson file with
 *   --db/--collection, or an --archive=<file>, and restores documents (a clash counts as a failure and the run goes
 *   on) and then indexes. --nsInclude, --nsFrom/--nsTo (with * wildcards), --gzip.
 * Both connect with --host, --username, --password (else a line of the input), --authenticationDatabase,
 * --authenticationMechanism, --ssl, --sslAllowInvalidHostnames. Progress goes to the error stream as time-stamped lines in the tools' forms, which
 * OutputParser and LineParser read; an error ends the run with "Failed: <reason>" and exit code 1. Other options
 * are refused.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonInt64;
import org.bson.BsonString;
import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCommandException;
import com.mongodb.MongoWriteException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

/**
 * Runs as mongodump or mongorestore, chosen by the first argument. parse splits the rest into
 * options, where a repeated option's last value is what get returns, and into positional
 * arguments. connect builds a connection string from them, and dump or restore does the work; any
 * exception ends the run with a time-stamped "Failed:" line and exit code 1. dump gathers a Source
 * per collection, plus users, roles and the oplog when asked, and streams each one's raw documents
 * into a Sink: a folder of .bson and .metadata.json files, or one archive whose per-collection
 * blocks carry a CRC-64. restore lists an Entry per namespace from a folder or an archive header,
 * filters and renames them with the wildcard patterns, and inserts documents one at a time, where
 * a write error counts as a failure and the run goes on. Once a collection ends it creates that
 * collection's indexes other than _id_, and the restored and failed fields add up each entry's
 * counts for the closing summary line.
 */
public class MongoTools {
	private static final Set<String> VALUES = Set.of("host", "username", "password", "authenticationDatabase", "authenticationMechanism", "out",
			"archive", "db", "collection", "queryFile", "readPreference", "nsInclude", "nsFrom", "nsTo");
	private static final Set<String> SWITCHES = Set.of("gzip", "dumpDbUsersAndRoles", "oplog", "ssl", "sslAllowInvalidHostnames");
	private static final int ARCHIVE_MAGIC = 0x8199e26d;
	private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build();

	private final Map<String, List<String>> options = new LinkedHashMap<>();
	private final List<String> arguments = new ArrayList<>();
	private long restored;
	private long failed;

	public static void main(String[] args) {
		MongoTools tool = new MongoTools();
		java.util.logging.LogManager.getLogManager().reset();
		try {
			tool.parse(args);
			try (MongoClient client = tool.connect()) {
				if ("mongodump".equals(args[0])) {
					tool.dump(client);
				} else {
					tool.restore(client);
				}
			}
		} catch (Exception e) {
			log("Failed: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
			System.exit(1);
		}
	}

	static void log(String line) {
		System.err.println(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(ZonedDateTime.now()) + "\t" + line);
	}

	private void parse(String[] args) {
		for (int i = 1; i < args.length; i++) {
			if (!args[i].startsWith("--")) {
				arguments.add(args[i]);
				continue;
			}
			int equals = args[i].indexOf('=');
			String name = args[i].substring(2, equals < 0 ? args[i].length() : equals);
			String value;
			if (equals >= 0) {
				value = args[i].substring(equals + 1);
			} else if (SWITCHES.contains(name)) {
				value = "true";
			} else if (VALUES.contains(name) && !"archive".equals(name) && i + 1 < args.length) {
				value = args[++i];
			} else {
				throw new IllegalArgumentException("error parsing command line options: --" + name
						+ ("archive".equals(name) ? " needs a file (--archive=<file>) in this stand-in" : " is not known or needs a value"));
			}
			if (!VALUES.contains(name) && !SWITCHES.contains(name)) {
				throw new IllegalArgumentException("error parsing command line options: unknown option --" + name);
			}
			options.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	private String get(String name) {
		List<String> values = options.get(name);
		return values == null ? null : values.get(values.size() - 1);
	}

	private List<String> all(String name) {
		return options.getOrDefault(name, List.of());
	}

	private boolean isSet(String name) {
		return "true".equals(get(name));
	}

	private MongoClient connect() {
		StringBuilder uri = new StringBuilder("mongodb://");
		if (get("username") != null) {
			uri.append(encode(get("username"))).append(':').append(encode(get("password") == null ? readPassword() : get("password"))).append('@');
		}
		uri.append(get("host") == null ? "localhost:27017" : get("host")).append("/?");
		appendParameter(uri, "authSource", get("authenticationDatabase"));
		appendParameter(uri, "authMechanism", get("authenticationMechanism"));
		appendParameter(uri, "readPreference", get("readPreference"));
		appendParameter(uri, "ssl", isSet("ssl") ? "true" : null);
		appendParameter(uri, "sslInvalidHostNameAllowed", isSet("sslAllowInvalidHostnames") ? "true" : null);
		return new MongoClient(new MongoClientURI(uri.toString()));
	}

	/** As the tools do, given a user name and no password: a line of the input. */
	private static String readPassword() {
		// No prompt is printed before the line is read, unlike the real tools, which prompt for
		// the password; end of input or a read error gives an empty password.
		try {
			String line = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine();
			return line == null ? "" : line;
		} catch (IOException e) {
			return "";
		}
	}

	private static void appendParameter(StringBuilder uri, String name, String value) {
		if (value != null) {
			uri.append(name).append('=').append(encode(value)).append('&');
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	// ---- mongodump

	/** A collection to dump: where its documents come from and how the dump names it. */
	private static class Source {
		final String db;
		final String collection;
		final MongoCollection<RawBsonDocument> from;
		final Document filter;
		final String metadata;
		final long size;

		Source(String db, String collection, MongoCollection<RawBsonDocument> from, Document filter, String metadata, long size) {
			this.db = db;
			this.collection = collection;
			this.from = from;
			this.filter = filter;
			this.metadata = metadata;
			this.size = size;
		}

		String namespace() {
			return db + "." + collection;
		}
	}

	private void dump(MongoClient client) throws IOException {
		String db = get("db");
		String collection = get("collection");
		if (get("queryFile") != null && collection == null) {
			throw new IllegalArgumentException("cannot dump using a query without a specified collection");
		}
		if (isSet("oplog") && db != null) {
			throw new IllegalArgumentException("--oplog mode only supported on full dumps");
		}
		if (isSet("dumpDbUsersAndRoles") && db == null) {
			throw new IllegalArgumentException("must specify a database when running with dumpDbUsersAndRoles");
		}
		Document filter = get("queryFile") == null ? new Document() : Document.parse(Files.readString(Paths.get(get("queryFile"))));
		BsonTimestamp oplogStart = isSet("oplog") ? lastOplogTime(client) : null;
		List<Source> sources = new ArrayList<>();
		List<String> databases = db != null ? List.of(db) : client.listDatabaseNames().into(new ArrayList<>()).stream()
				.filter(name -> !name.equals("local") && !name.equals("config")).collect(Collectors.toList());
		for (String name : databases) {
			MongoDatabase database = client.getDatabase(name);
			for (Document info : database.listCollections()) {
				String collectionName = info.getString("name");
				if (collectionName.startsWith("system.") || collection != null && !collection.equals(collectionName)) {
					continue;
				}
				boolean view = "view".equals(info.getString("type"));
				Document metadata = new Document("options", info.get("options", new Document()))
						.append("indexes", view ? List.of() : database.getCollection(collectionName).listIndexes().into(new ArrayList<>()))
						.append("collectionName", collectionName).append("type", view ? "view" : "collection");
				sources.add(new Source(name, collectionName, view ? null : database.getCollection(collectionName, RawBsonDocument.class), filter,
						metadata.toJson(JSON), view ? 0 : dataSize(database, collectionName)));
			}
		}
		if (isSet("dumpDbUsersAndRoles")) {
			MongoDatabase admin = client.getDatabase("admin");
			for (String users : new String[] {"system.users", "system.roles"}) {
				sources.add(new Source(db, "$admin." + users, admin.getCollection(users, RawBsonDocument.class), new Document("db", db), "{}", 0));
			}
		}
		try (Sink sink = get("archive") != null ? new ArchiveSink(Paths.get(get("archive")), isSet("gzip"), client)
				: new FolderSink(Paths.get(get("out") == null ? "dump" : get("out")), isSet("gzip"))) {
			sink.begin(sources);
			for (Source source : sources) {
				if (source.collection.startsWith("$admin.")) {
					if (source.collection.endsWith("users")) {
						log("dumping users and roles for " + source.db);
					}
					copy(source, sink, false);
					continue;
				}
				log("writing " + source.namespace() + " to " + sink.describe(source));
				long count = copy(source, sink, true);
				log("done dumping " + source.namespace() + " (" + count + (count == 1 ? " document)" : " documents)"));
			}
			if (oplogStart != null) {
				Source oplog = new Source("", "oplog", client.getDatabase("local").getCollection("oplog.rs", RawBsonDocument.class),
						new Document("ts", new Document("$gt", oplogStart)), "{}", 0);
				log("writing captured oplog to " + sink.describe(oplog));
				long count = copy(oplog, sink, false);
				log("dumped " + count + (count == 1 ? " oplog entry" : " oplog entries"));
			}
		}
	}

	private static BsonTimestamp lastOplogTime(MongoClient client) {
		MongoDatabase local = client.getDatabase("local");
		if (!local.listCollectionNames().into(new ArrayList<>()).contains("oplog.rs")) {
			throw new IllegalArgumentException("error getting oplog start: no oplog (local.oplog.rs); --oplog needs a replica set member");
		}
		Document last = local.getCollection("oplog.rs").find().sort(new Document("$natural", -1)).first();
		return last == null ? new BsonTimestamp() : last.get("ts", BsonTimestamp.class);
	}

	private static long dataSize(MongoDatabase database, String collection) {
		try {
			return ((Number) database.runCommand(new Document("collStats", collection)).get("size")).longValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long copy(Source source, Sink sink, boolean progress) throws IOException {
		sink.startCollection(source);
		long count = 0;
		if (source.from != null) {
			long total = source.from.countDocuments(source.filter);
			for (RawBsonDocument document : source.from.find(source.filter)) {
				ByteBuffer bytes = document.getByteBuffer().asNIO();
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				sink.write(data);
				if (++count % 1000 == 0 && progress) {
					log(bar(count, total) + "  " + source.namespace() + "  " + count + "/" + total + "  (" + percent(count, total) + "%)");
				}
			}
			if (progress) {
				log(bar(count, Math.max(total, count)) + "  " + source.namespace() + "  " + count + "/" + Math.max(total, count) + "  ("
						+ percent(count, Math.max(total, count)) + "%)");
			}
		}
		sink.endCollection(source);
		return count;
	}

	private static String bar(long done, long total) {
		int filled = total <= 0 ? 24 : (int) (24 * done / total);
		return "[" + "#".repeat(filled) + ".".repeat(24 - filled) + "]";
	}

	private static String percent(long done, long total) {
		return String.format(Locale.ROOT, "%.1f", total <= 0 ? 100.0 : 100.0 * done / total);
	}

	/** Where a dump goes: a folder of files or one archive. */
	private interface Sink extends AutoCloseable {
		void begin(List<Source> sources) throws IOException;

		String describe(Source source);

		void startCollection(Source source) throws IOException;

		void write(byte[] document) throws IOException;

		void endCollection(Source source) throws IOException;

		@Override
		void close() throws IOException;
	}

	private static class FolderSink implements Sink {
		private final Path out;
		private final boolean gzip;
		private OutputStream data;

		FolderSink(Path out, boolean gzip) {
			this.out = out;
			this.gzip = gzip;
		}

		private Path file(Source source, String extension) {
			return (source.db.isEmpty() ? out : out.resolve(source.db)).resolve(source.collection + extension + (gzip ? ".gz" : ""));
		}

		private OutputStream open(Path file) throws IOException {
			Files.createDirectories(file.getParent());
			OutputStream stream = new BufferedOutputStream(Files.newOutputStream(file));
			return gzip ? new GZIPOutputStream(stream) : stream;
		}

		@Override
		public void begin(List<Source> sources) {
		}

		@Override
		public String describe(Source source) {
			return file(source, ".bson").toString();
		}

		@Override
		public void startCollection(Source source) throws IOException {
			if (!source.db.isEmpty() && !source.collection.startsWith("$admin.")) {
				try (OutputStream metadata = open(file(source, ".metadata.json"))) {
					metadata.write(source.metadata.getBytes(StandardCharsets.UTF_8));
				}
			}
			data = open(file(source, ".bson"));
		}

		@Override
		public void write(byte[] document) throws IOException {
			data.write(document);
		}

		@Override
		public void endCollection(Source source) throws IOException {
			data.close();
		}

		@Override
		public void close() {
		}
	}

	/**
	 * The tools' archive: the magic number, a header document, a metadata document per collection and a
	 * terminator; then per collection a block (namespace header, documents, terminator) and an end block
	 * carrying the CRC-64 (ECMA) of its documents.
	 */
	private static class ArchiveSink implements Sink {
		private final Path file;
		private final OutputStream out;
		private final MongoClient client;
		private long crc;

		ArchiveSink(Path file, boolean gzip, MongoClient client) throws IOException {
			this.file = file;
			OutputStream stream = new BufferedOutputStream(Files.newOutputStream(file));
			this.out = gzip ? new GZIPOutputStream(stream) : stream;
			this.client = client;
		}

		private void writeInt(int value) throws IOException {
			out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
		}

		private void writeDocument(BsonDocument document) throws IOException {
			ByteBuffer bytes = new RawBsonDocument(document, new org.bson.codecs.BsonDocumentCodec()).getByteBuffer().asNIO();
			byte[] data = new byte[bytes.remaining()];
			bytes.get(data);
			out.write(data);
		}

		private BsonDocument header(Source source) {
			return new BsonDocument("db", new BsonString(source.db)).append("collection", new BsonString(source.collection));
		}

		@Override
		public void begin(List<Source> sources) throws IOException {
			writeInt(ARCHIVE_MAGIC);
			String version = client.getDatabase("admin").runCommand(new Document("buildInfo", 1)).getString("version");
			writeDocument(new BsonDocument("concurrent_collections", new BsonInt32(1)).append("version", new BsonString("0.1"))
					.append("server_version", new BsonString(version == null ? "" : version)).append("tool_version", new BsonString("stand-in")));
			for (Source source : sources) {
				writeDocument(header(source).append("metadata", new BsonString(source.metadata)).append("size", new BsonInt64(source.size))
						.append("type", new BsonString("")));
			}
			writeInt(-1);
		}

		@Override
		public String describe(Source source) {
			return "archive '" + file + "'";
		}

		@Override
		public void startCollection(Source source) throws IOException {
			crc = 0;
			writeDocument(header(source).append("EOF", org.bson.BsonBoolean.FALSE).append("CRC", new BsonInt64(0)));
		}

		@Override
		public void write(byte[] document) throws IOException {
			crc = crc64(crc, document);
			out.write(document);
		}

		@Override
		public void endCollection(Source source) throws IOException {
			writeInt(-1);
			writeDocument(header(source).append("EOF", org.bson.BsonBoolean.TRUE).append("CRC", new BsonInt64(crc)));
			writeInt(-1);
		}

		@Override
		public void close() throws IOException {
			out.close();
		}
	}

	private static final long[] CRC_TABLE = new long[256];
	static {
		for (int i = 0; i < 256; i++) {
			long value = i;
			for (int bit = 0; bit < 8; bit++) {
				value = (value & 1) != 0 ? (value >>> 1) ^ 0xC96C5795D7870F42L : value >>> 1;
			}
			CRC_TABLE[i] = value;
		}
	}

	private static long crc64(long crc, byte[] data) {
		crc = ~crc;
		for (byte b : data) {
			crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
		}
		return ~crc;
	}

	// ---- mongorestore

	/** A namespace of the dump being restored: its metadata and, for a folder, its data file. */
	private static class Entry {
		final String db;
		final String collection;
		final String metadata;
		final String metadataSource;
		final Path data;
		final long size;
		String target;
		MongoCollection<RawBsonDocument> into;
		long count;
		long failures;
		long bytes;
		long crc;

		Entry(String db, String collection, String metadata, String metadataSource, Path data, long size) {
			this.db = db;
			this.collection = collection;
			this.metadata = metadata;
			this.metadataSource = metadataSource;
			this.data = data;
			this.size = size;
		}
	}

	private void restore(MongoClient client) throws IOException {
		List<Entry> entries = new ArrayList<>();
		InputStream archive = null;
		try {
			if (get("archive") != null) {
				archive = new BufferedInputStream(Files.newInputStream(Paths.get(get("archive"))));
				archive = isSet("gzip") ? new BufferedInputStream(new GZIPInputStream(archive)) : archive;
				if (readInt(archive) != ARCHIVE_MAGIC) {
					throw new IllegalArgumentException("stream or file does not appear to be a mongodump archive");
				}
				readDocument(archive);
				for (BsonDocument metadata = readDocument(archive); metadata != null; metadata = readDocument(archive)) {
					entries.add(new Entry(metadata.getString("db").getValue(), metadata.getString("collection").getValue(),
							metadata.getString("metadata").getValue(), "archive", null, metadata.getNumber("size").longValue()));
				}
			} else {
				readFolder(Paths.get(arguments.isEmpty() ? "dump" : arguments.get(arguments.size() - 1)), entries);
			}
			log("preparing collections to restore from");
			Map<String, Entry> chosen = new LinkedHashMap<>();
			for (Entry entry : entries) {
				// Entries whose collection starts with $admin. (users and roles) and the oplog
				// entry, whose db is empty, are always skipped here. The real mongorestore
				// restores the former with --restoreDbUsersAndRoles and replays the oplog with
				// --oplogReplay, but parse refuses both of those options.
				if (!entry.db.isEmpty() && !entry.collection.startsWith("$admin.") && included(entry.db + "." + entry.collection)) {
					entry.target = rename(entry.db + "." + entry.collection);
					chosen.put(entry.db + "." + entry.collection, entry);
				}
			}
			if (archive == null) {
				for (Entry entry : chosen.values()) {
					start(client, entry);
					try (InputStream data = open(entry.data)) {
						for (BsonDocument document = readDocument(data); document != null; document = readDocument(data)) {
							insert(entry, (RawBsonDocument) document);
						}
					}
					finish(client, entry);
				}
			} else {
				readArchiveBody(client, archive, chosen);
			}
		} finally {
			if (archive != null) {
				archive.close();
			}
		}
		log(restored + " document(s) restored successfully. " + failed + " document(s) failed to restore.");
	}

	private void readFolder(Path path, List<Entry> entries) throws IOException {
		if (!Files.exists(path)) {
			throw new IllegalArgumentException("mongorestore target '" + path + "' invalid: no such file or directory");
		}
		if (Files.isRegularFile(path)) {
			if (get("db") == null) {
				throw new IllegalArgumentException("cannot restore a .bson file without --db");
			}
			String name = path.getFileName().toString().replaceFirst("\\.bson(\\.gz)?$", "");
			addFile(get("db"), get("collection") != null ? get("collection") : name, path, entries);
			return;
		}
		List<Path> children;
		try (var list = Files.list(path)) {
			children = list.sorted().collect(Collectors.toList());
		}
		boolean databaseFolder = children.stream().anyMatch(child -> isData(child)) || get("db") != null && get("collection") == null
				&& children.stream().noneMatch(Files::isDirectory);
		for (Path child : children) {
			if (databaseFolder && isData(child)) {
				addFile(get("db") != null ? get("db") : path.getFileName().toString(), dataName(child), child, entries);
			} else if (!databaseFolder && Files.isDirectory(child)) {
				try (var list = Files.list(child)) {
					for (Path file : list.sorted().filter(MongoTools::isData).collect(Collectors.toList())) {
						addFile(child.getFileName().toString(), dataName(file), file, entries);
					}
				}
			}
		}
	}

	private static boolean isData(Path file) {
		return Files.isRegularFile(file) && file.getFileName().toString().matches(".*\\.bson(\\.gz)?");
	}

	private static String dataName(Path file) {
		return file.getFileName().toString().replaceFirst("\\.bson(\\.gz)?$", "");
	}

	private void addFile(String db, String collection, Path data, List<Entry> entries) throws IOException {
		boolean gzip = data.toString().endsWith(".gz");
		Path metadataFile = data.resolveSibling(dataName(data) + ".metadata.json" + (gzip ? ".gz" : ""));
		String metadata = "{}";
		if (Files.exists(metadataFile)) {
			try (InputStream in = open(metadataFile)) {
				metadata = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		entries.add(new Entry(db, collection, metadata, metadataFile.toString(), data, gzip ? 0 : Files.size(data)));
	}

	private InputStream open(Path file) throws IOException {
		InputStream in = new BufferedInputStream(Files.newInputStream(file));
		return file.toString().endsWith(".gz") ? new BufferedInputStream(new GZIPInputStream(in)) : in;
	}

	private boolean included(String namespace) {
		List<String> patterns = new ArrayList<>(all("nsInclude"));
		if (patterns.isEmpty() && get("db") != null) {
			patterns.add(get("db") + "." + (get("collection") != null ? get("collection") : "*"));
		}
		return patterns.isEmpty() || patterns.stream().anyMatch(pattern -> wildcard(pattern).matcher(namespace).matches());
	}

	private String rename(String namespace) {
		List<String> from = all("nsFrom");
		List<String> to = all("nsTo");
		if (from.size() != to.size()) {
			throw new IllegalArgumentException("--nsFrom and --nsTo arguments must be specified an equal number of times");
		}
		for (int i = 0; i < from.size(); i++) {
			Matcher matcher = wildcard(from.get(i)).matcher(namespace);
			if (matcher.matches()) {
				StringBuilder target = new StringBuilder();
				int group = 1;
				for (char c : to.get(i).toCharArray()) {
					target.append(c == '*' && group <= matcher.groupCount() ? matcher.group(group++) : String.valueOf(c));
				}
				return target.toString();
			}
		}
		return namespace;
	}

	private static Pattern wildcard(String pattern) {
		return Pattern.compile(java.util.Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining("(.*)")));
	}

	private static int readInt(InputStream in) throws IOException {
		byte[] bytes = in.readNBytes(4);
		if (bytes.length < 4) {
			throw new EOFException("unexpected end of the dump");
		}
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/** The next document, or null at the end of a file or at an archive's terminator. */
	private static BsonDocument readDocument(InputStream in) throws IOException {
		byte[] head = in.readNBytes(4);
		if (head.length == 0) {
			return null;
		}
		int length = head.length < 4 ? 0 : ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (length == -1) {
			return null;
		}
		byte[] rest = in.readNBytes(length - 4);
		if (length < 5 || rest.length < length - 4) {
			throw new EOFException("unexpected end of the dump: a document is cut off");
		}
		byte[] bytes = new byte[length];
		System.arraycopy(head, 0, bytes, 0, 4);
		System.arraycopy(rest, 0, bytes, 4, rest.length);
		return new RawBsonDocument(bytes);
	}

	private void readArchiveBody(MongoClient client, InputStream archive, Map<String, Entry> chosen) throws IOException {
		for (BsonDocument header = readDocument(archive); header != null; header = readDocument(archive)) {
			Entry entry = chosen.get(header.getString("db").getValue() + "." + header.getString("collection").getValue());
			if (header.getBoolean("EOF").getValue()) {
				if (readDocument(archive) != null) {
					throw new IllegalArgumentException("corrupt archive: no terminator after the end of " + header.toJson());
				}
				if (entry != null) {
					if (entry.into == null) {
						start(client, entry);
					}
					if (header.getNumber("CRC").longValue() != entry.crc) {
						throw new IllegalArgumentException("corrupt archive: CRC mismatch for " + entry.db + "." + entry.collection);
					}
					finish(client, entry);
				}
				continue;
			}
			if (entry != null && entry.into == null) {
				start(client, entry);
			}
			for (BsonDocument document = readDocument(archive); document != null; document = readDocument(archive)) {
				if (entry != null) {
					entry.crc = crc64(entry.crc, bytes((RawBsonDocument) document));
					insert(entry, (RawBsonDocument) document);
				}
			}
		}
	}

	private static byte[] bytes(RawBsonDocument document) {
		ByteBuffer buffer = document.getByteBuffer().asNIO();
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		return data;
	}

	private void start(MongoClient client, Entry entry) {
		String[] target = entry.target.split("\\.", 2);
		MongoDatabase database = client.getDatabase(target[0]);
		log("reading metadata for " + entry.target + " from " + entry.metadataSource);
		Document options = Document.parse(entry.metadata).get("options", new Document());
		if (!database.listCollectionNames().into(new ArrayList<>()).contains(target[1])) {
			Document create = new Document("create", target[1]);
			create.putAll(options);
			database.runCommand(create);
		}
		entry.into = database.getCollection(target[1], RawBsonDocument.class);
		log("restoring " + entry.target + " from " + (entry.data != null ? entry.data.toString() : "archive"));
	}

	private void insert(Entry entry, RawBsonDocument document) {
		try {
			entry.into.insertOne(document);
			entry.count++;
		} catch (MongoWriteException e) {
			entry.failures++;
			log("continuing through error: " + e.getError().getMessage());
		}
		entry.bytes += document.getByteBuffer().remaining();
		if ((entry.count + entry.failures) % 1000 == 0) {
			progress(entry);
		}
	}

	private static void progress(Entry entry) {
		if (entry.size > 0) {
			long total = Math.max(entry.size, entry.bytes);
			log(bar(entry.bytes, total) + "  " + entry.target + "  " + size(entry.bytes) + "/" + size(total) + "  (" + percent(entry.bytes, total) + "%)");
		} else {
			log(entry.target + "  " + size(entry.bytes));
		}
	}

	private static String size(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String units = "KMGT";
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length() - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f%cB", value, units.charAt(unit));
	}

	private void finish(MongoClient client, Entry entry) {
		progress(entry);
		log("finished restoring " + entry.target + " (" + entry.count + (entry.count == 1 ? " document, " : " documents, ") + entry.failures
				+ (entry.failures == 1 ? " failure)" : " failures)"));
		restored += entry.count;
		failed += entry.failures;
		List<Document> indexes = new ArrayList<>();
		for (Document index : Document.parse(entry.metadata).getList("indexes", Document.class, List.of())) {
			if (!"_id_".equals(index.getString("name"))) {
				index.remove("ns");
				indexes.add(index);
			}
		}
		if (!indexes.isEmpty()) {
			String[] target = entry.target.split("\\.", 2);
			log("restoring indexes for collection " + entry.target + " from metadata");
			try {
				client.getDatabase(target[0]).runCommand(new Document("createIndexes", target[1]).append("indexes", indexes));
			} catch (MongoCommandException e) {
				throw new IllegalArgumentException(entry.target + ": error creating indexes: " + e.getErrorMessage(), e);
			}
		}
	}
}
