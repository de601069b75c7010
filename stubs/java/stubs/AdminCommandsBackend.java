/*
 * STAND-IN, not part of the program: the stand-in server's backend (ExplainingBackend) plus the administration
 * commands that the program's users, roles, current-operations and validator tabs send and mongo-java-server lacks.
 * Users are kept in admin.system.users and roles in admin.system.roles, as a server keeps them (usersInfo,
 * createUser, dropUser; rolesInfo, createRole, dropRole); there is no authentication, so they only are stored.
 * currentOp lists the commands this backend is running at that moment, itself among them. collMod sets a
 * collection's validator, which listCollections (filtered by its filter) then reports in the collection's options;
 * the validator is stored, not enforced on writes. Stored functions (system.js) may be inserted, updated and
 * deleted, which the backend refuses as writes to a system collection, and listCollections lists system.js. On the
 * admin database, where the backend has no listCollections, it answers with admin's collections (system ones hidden).
 */
package stubs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.ArrayFilters;
import de.bwaldvogel.mongo.backend.DefaultQueryMatcher;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

public class AdminCommandsBackend extends ExplainingBackend {

	private final AtomicInteger nextOpId = new AtomicInteger(1);
	/** The commands running now, by operation id, with the time each started (nanoseconds). */
	private final Map<Integer, Document> running = new ConcurrentHashMap<>();
	private final Map<Integer, Long> started = new ConcurrentHashMap<>();
	/** Collection validators by namespace. */
	private final Map<String, Object> validators = new ConcurrentHashMap<>();

	@Override
	public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
		int opid = nextOpId.getAndIncrement();
		Document op = new Document("type", "op").append("desc", "conn" + channel.id().asShortText())
				.append("client", String.valueOf(channel.remoteAddress()).replaceFirst("^/", "")).append("active", true)
				.append("opid", opid).append("op", "command").append("ns", databaseName + ".$cmd").append("command", query);
		started.put(opid, System.nanoTime());
		running.put(opid, op);
		try {
			return dispatch(channel, databaseName, command, query);
		} finally {
			running.remove(opid);
			started.remove(opid);
		}
	}

	private Document dispatch(Channel channel, String databaseName, String command, Document query) {
		switch (command.toLowerCase()) {
		case "currentop":
			return currentOp(query);
		case "usersinfo":
			return new Document("users", find(users(), "user", databaseName, query.get("usersInfo"))).append("ok", 1.0);
		case "createuser":
			insert(users(), "User", databaseName, (String) query.get("createUser"), new Document("user", query.get("createUser"))
					.append("db", databaseName).append("credentials", new Document("MONGODB-CR", md5(query.get("createUser") + ":mongo:" + query.get("pwd"))))
					.append("roles", roles(databaseName, query.get("roles"))));
			return new Document("ok", 1.0);
		case "dropuser":
			remove(users(), "User", 11, databaseName, (String) query.get("dropUser"));
			return new Document("ok", 1.0);
		case "rolesinfo":
			return new Document("roles", find(roles(), "role", databaseName, query.get("rolesInfo"))).append("ok", 1.0);
		case "createrole":
			insert(roles(), "Role", databaseName, (String) query.get("createRole"), new Document("role", query.get("createRole"))
					.append("db", databaseName).append("isBuiltin", false).append("roles", roles(databaseName, query.get("roles")))
					.append("privileges", query.get("privileges") == null ? new ArrayList<>() : query.get("privileges")));
			return new Document("ok", 1.0);
		case "droprole":
			remove(roles(), "Role", 31, databaseName, (String) query.get("dropRole"));
			return new Document("ok", 1.0);
		case "collmod":
			if (resolveDatabase(databaseName).resolveCollection((String) query.get("collMod"), false) == null) {
				throw new MongoServerError(26, "ns does not exist");
			}
			if (query.containsKey("validator")) {
				validators.put(databaseName + "." + query.get("collMod"), query.get("validator"));
			}
			return new Document("ok", 1.0);
		case "create":
			Document created = super.handleCommand(channel, databaseName, command, query);
			if (query.get("validator") instanceof Document && !((Document) query.get("validator")).isEmpty()) {
				validators.put(databaseName + "." + query.get("create"), query.get("validator"));
			}
			return created;
		case "drop":
			validators.remove(databaseName + "." + query.get("drop"));
			return super.handleCommand(channel, databaseName, command, query);
		case "dropdatabase":
			validators.keySet().removeIf(namespace -> namespace.startsWith(databaseName + "."));
			return super.handleCommand(channel, databaseName, command, query);
		case "renamecollection":
			Document renamed = super.handleCommand(channel, databaseName, command, query);
			Object validator = validators.remove(query.get("renameCollection"));
			if (validator != null) {
				validators.put((String) query.get("to"), validator);
			}
			return renamed;
		case "insert":
		case "update":
		case "delete":
			return "system.js".equals(query.get(command)) ? writeStoredFunctions(databaseName, command, query)
					: super.handleCommand(channel, databaseName, command, query);
		case "listcollections":
			return listCollections(channel, databaseName, command, query);
		default:
			return super.handleCommand(channel, databaseName, command, query);
		}
	}

	/** The running commands that match the conditions of the command (its fields other than $-options). */
	private Document currentOp(Document query) {
		Document filter = new Document();
		query.forEach((key, value) -> {
			if (!key.startsWith("$") && !key.equals("currentOp") && !key.equals("lsid")) {
				filter.put(key, value);
			}
		});
		List<Document> inprog = new ArrayList<>();
		running.forEach((opid, op) -> {
			Long start = started.get(opid);
			long micros = start == null ? 0 : (System.nanoTime() - start) / 1000;
			Document shown = new Document(op).append("secs_running", micros / 1000000).append("microsecs_running", micros);
			if (new DefaultQueryMatcher().matches(shown, filter)) {
				inprog.add(shown);
			}
		});
		return new Document("inprog", inprog).append("ok", 1.0);
	}

	@SuppressWarnings("unchecked")
	private Document listCollections(Channel channel, String databaseName, String command, Document query) {
		// The backend answers admin's commands itself and lists no collections there; its users and roles are in it.
		Document response = "admin".equals(databaseName)
				? resolveDatabase(databaseName).handleCommand(channel, command, query, this::resolveDatabase, oplog)
				: super.handleCommand(channel, databaseName, command, query);
		Document filter = query.get("filter") instanceof Document ? (Document) query.get("filter") : new Document();
		List<Document> batch = (List<Document>) ((Document) response.get("cursor")).get("firstBatch");
		if (!"admin".equals(databaseName) && resolveDatabase(databaseName).resolveCollection("system.js", false) != null) {
			batch.add(new Document("name", "system.js").append("type", "collection").append("options", new Document())
					.append("info", new Document("readOnly", false)));
		}
		for (Document collection : batch) {
			Object validator = validators.get(databaseName + "." + collection.get("name"));
			if (validator != null) {
				((Document) collection.get("options")).put("validator", validator);
			}
		}
		batch.removeIf(collection -> !new DefaultQueryMatcher().matches(collection, filter));
		return response;
	}

	/** Inserts, updates or deletes stored functions, which the backend refuses as writes to a system collection. */
	@SuppressWarnings("unchecked")
	private Document writeStoredFunctions(String databaseName, String command, Document query) {
		MongoCollection<?> functions = resolveDatabase(databaseName).resolveCollection("system.js", false);
		if (functions == null) {
			functions = resolveDatabase(databaseName).createCollectionOrThrowIfExists("system.js");
		}
		int n = 0;
		List<Document> upserted = new ArrayList<>();
		if (command.equals("insert")) {
			n = functions.insertDocuments((List<Document>) query.get("documents"), true).size();
		} else if (command.equals("update")) {
			for (Document update : (List<Document>) query.get("updates")) {
				Document result = functions.updateDocuments((Document) update.get("q"), (Document) update.get("u"), ArrayFilters.empty(),
						Boolean.TRUE.equals(update.get("multi")), Boolean.TRUE.equals(update.get("upsert")), oplog);
				n += ((Number) result.get("n")).intValue();
				if (result.get("upserted") != null) {
					upserted.add(new Document("index", upserted.size()).append("_id", result.get("upserted")));
				}
			}
		} else {
			for (Document delete : (List<Document>) query.get("deletes")) {
				n += functions.deleteDocuments((Document) delete.get("q"), ((Number) delete.get("limit")).intValue());
			}
		}
		Document response = new Document("n", n).append("ok", 1.0);
		if (!upserted.isEmpty()) {
			response.put("upserted", upserted);
		}
		return response;
	}

	private MongoCollection<?> users() {
		return adminCollection("system.users");
	}

	private MongoCollection<?> roles() {
		return adminCollection("system.roles");
	}

	private MongoCollection<?> adminCollection(String name) {
		MongoCollection<?> collection = resolveDatabase("admin").resolveCollection(name, false);
		return collection != null ? collection : resolveDatabase("admin").createCollectionOrThrowIfExists(name);
	}

	/**
	 * The users or roles of the database that the argument names: 1 for all, a name, a {user|role, db} document or
	 * a list of these.
	 */
	private static List<Document> find(MongoCollection<?> collection, String nameField, String databaseName, Object which) {
		List<Document> found = new ArrayList<>();
		for (Object one : which instanceof List ? (List<?>) which : List.of(which)) {
			Document filter = one instanceof Number ? new Document("db", databaseName)
					: one instanceof Document ? new Document(nameField, ((Document) one).get(nameField)).append("db", ((Document) one).get("db"))
					: new Document(nameField, one).append("db", databaseName);
			for (Document document : collection.handleQuery(filter)) {
				Document shown = new Document(document);
				shown.remove("credentials");
				found.add(shown);
			}
		}
		return found;
	}

	private static void insert(MongoCollection<?> collection, String kind, String databaseName, String name, Document document) {
		if (name == null || name.isEmpty()) {
			throw new MongoServerError(2, kind + " name must not be empty");
		}
		if (collection.count(new Document("_id", databaseName + "." + name), 0, 0) > 0) {
			throw new MongoServerError(kind.equals("User") ? 51003 : 51002, kind + " \"" + name + "@" + databaseName + "\" already exists");
		}
		Document stored = new Document("_id", databaseName + "." + name);
		stored.putAll(document);
		collection.addDocument(stored);
	}

	private static void remove(MongoCollection<?> collection, String kind, int code, String databaseName, String name) {
		if (collection.deleteDocuments(new Document("_id", databaseName + "." + name), 1) == 0) {
			throw new MongoServerError(code, kind + " '" + name + "@" + databaseName + "' not found");
		}
	}

	/** Roles given by name (in the command's database) or as {role, db}, as {role, db} documents. */
	private static List<Document> roles(String databaseName, Object given) {
		List<Document> roles = new ArrayList<>();
		if (given instanceof List) {
			for (Object role : (List<?>) given) {
				roles.add(role instanceof Document ? (Document) role : new Document("role", role).append("db", databaseName));
			}
		}
		return roles;
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
