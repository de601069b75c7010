package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.common.hash.Hashing;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

/**
 * Reads and writes the users and roles of a database: with the user and role commands (server
 * 2.6 and later) or, legacy (server 2.4), in the database's system.users collection, where the
 * roles are the built-in ones. Its calls block: the panels make them in the background.
 */
public class UserProvider {
	/** The roles of server 2.4, which knows no others. */
	static final List<String> LEGACY_ROLES = Arrays.asList("read", "readWrite", "dbAdmin", "userAdmin", "clusterAdmin", "readAnyDatabase",
			"readWriteAnyDatabase", "userAdminAnyDatabase", "dbAdminAnyDatabase");

	final boolean legacy;

	public UserProvider(final boolean legacy) {
		this.legacy = legacy;
	}

	public List<DBObject> getUsers(final ServerConnection conn, final String database) {
		if (this.legacy) {
			return db(conn, database).getCollection("system.users").find().toArray();
		}
		return (List<DBObject>) command(conn, database, new BasicDBObject("usersInfo", 1)).get("users");
	}

	/**
	 * Adds a user with the given roles, each a role of the database or "role@database".
	 */
	public void createUser(final ServerConnection conn, final String database, final String name, final char[] password, final List<String> roles) {
		if (this.legacy) {
			// Server 2.4 keeps the digest of "user:mongo:password" and role names.
			final String digest = Hashing.md5().hashString(name + ":mongo:" + new String(password), StandardCharsets.UTF_8).toString();
			db(conn, database).getCollection("system.users").insert(new BasicDBObject("user", name).append("pwd", digest).append("roles", roles));
			return;
		}
		command(conn, database, new BasicDBObject("createUser", name).append("pwd", new String(password)).append("roles", roleList(roles)));
	}

	public void dropUser(final ServerConnection conn, final String database, final String name) {
		if (this.legacy) {
			db(conn, database).getCollection("system.users").remove(new BasicDBObject("user", name));
			return;
		}
		command(conn, database, new BasicDBObject("dropUser", name));
	}

	public List<DBObject> getRoles(final ServerConnection conn, final String database) {
		final List<DBObject> roles = new ArrayList<>();
		if (this.legacy) {
			for (final String role : LEGACY_ROLES) {
				roles.add(new BasicDBObject("role", role).append("db", database).append("isBuiltin", true));
			}
			return roles;
		}
		return (List<DBObject>) command(conn, database, new BasicDBObject("rolesInfo", 1).append("showPrivileges", true)).get("roles");
	}

	/**
	 * Adds a role with the given privileges and inherited roles (each a role of the database or
	 * "role@database").
	 */
	public void createRole(final ServerConnection conn, final String database, final String name, final List privileges, final List<String> roles) {
		if (this.legacy) {
			throw new OperationException("Roles can be created on MongoDB 2.6 and later.");
		}
		command(conn, database, new BasicDBObject("createRole", name).append("privileges", privileges).append("roles", roleList(roles)));
	}

	public void dropRole(final ServerConnection conn, final String database, final String name) {
		if (this.legacy) {
			throw new OperationException("Roles can be dropped on MongoDB 2.6 and later.");
		}
		command(conn, database, new BasicDBObject("dropRole", name));
	}

	private static List<Object> roleList(final List<String> roles) {
		final List<Object> list = new ArrayList<>();
		for (final String role : roles) {
			final int at = role.indexOf('@');
			list.add(at < 0 ? role : new BasicDBObject("role", role.substring(0, at)).append("db", role.substring(at + 1)));
		}
		return list;
	}

	private static DB db(final ServerConnection conn, final String database) {
		return ((MongoClient) conn.getClient()).getDB(database);
	}

	private static CommandResult command(final ServerConnection conn, final String database, final DBObject command) {
		final CommandResult result = db(conn, database).command(command);
		result.throwOnError();
		return result;
	}
}
