/*
 * Stand-in for the server's record of what its stored units depend on (ALL_DEPENDENCIES). The
 * server records it when it compiles a unit; the stand-in keeps only the text (StoredUnits), so the
 * dependencies are read from that text: each name in it (outside strings and comments), or
 * owner.name, that names another object the session sees (ALL_OBJECTS) in the unit's schema, the
 * named schema, or a public synonym. A package body depends on its package, a type body on its
 * type, and every unit on the server's package SYS.STANDARD (as a server records it). Runs inside the server as the table function SYS.STANDIN_DEPENDENCIES(), which the view
 * ALL_DEPENDENCIES reads; the referenced object is also in the internal family's PARENT_OBJ_*
 * columns.
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.h2.tools.SimpleResultSet;

public final class Dependencies {

	/** Objects a name in a unit's text doesn't stand for: another namespace, or the unit's own body. */
	private static final Set<String> NOT_NAMED = new HashSet<String>(Arrays.asList("INDEX", "TRIGGER", "PACKAGE BODY",
			"TYPE BODY"));

	/** The server's own package of the language's built-ins, which every stored unit depends on. */
	private static final String STANDARD = "SYS.STANDARD";

	private Dependencies() {
	}

	/** The dependencies of the stored units the session may see (through SYS.ALL_SOURCE). */
	public static ResultSet dependencies(Connection conn) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		for (String column : new String[] { "OWNER", "NAME", "TYPE", "REFERENCED_OWNER", "REFERENCED_NAME", "REFERENCED_TYPE",
				"REFERENCED_LINK_NAME", "DEPENDENCY_TYPE", "PARENT_OBJ_OWNER", "PARENT_OBJ_NAME", "PARENT_OBJ_TYPE" })
			rows.addColumn(column, Types.VARCHAR, 128, 0);
		if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection"))
			return rows;
		// owner.name -> the type a name stands for
		Map<String, String> objects = new HashMap<String, String>();
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT OWNER, OBJECT_NAME, OBJECT_TYPE FROM SYS.ALL_OBJECTS")) {
			while (rs.next())
				if (!NOT_NAMED.contains(rs.getString(3)))
					objects.putIfAbsent(rs.getString(1) + "." + rs.getString(2), rs.getString(3));
		}
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT OWNER, NAME, TYPE, TEXT FROM SYS.STANDIN_UNIT_TEXT ORDER BY OWNER, NAME, TYPE")) {
			while (rs.next()) {
				String owner = rs.getString(1);
				String name = rs.getString(2);
				String type = rs.getString(3);
				List<ServerDdl.Tok> t;
				try {
					t = ServerDdl.tokens(rs.getString(4));
				} catch (SQLException e) {
					continue; // an unclosed quote: nothing to read
				}
				Set<String> found = new TreeSet<String>();
				if (type.endsWith(" BODY") && objects.containsKey(owner + "." + name))
					found.add(owner + "." + name); // the spec
				found.add(STANDARD); // the server compiles every unit against its package STANDARD
				for (int i = 0; i < t.size(); i++) {
					ServerDdl.Tok tok = t.get(i);
					if (tok.kind != 'w' && tok.kind != 'q' || i > 0 && t.get(i - 1).text.equals("."))
						continue;
					String qualified = i + 2 < t.size() && t.get(i + 1).text.equals(".") ? tok.name() + "." + t.get(i + 2).name() : null;
					String key = qualified != null && objects.containsKey(qualified) ? qualified
							: objects.containsKey(owner + "." + tok.name()) ? owner + "." + tok.name()
							: objects.containsKey("PUBLIC." + tok.name()) ? "PUBLIC." + tok.name() : null;
					if (key != null && !key.equals(owner + "." + name))
						found.add(key);
				}
				for (String key : found) {
					int dot = key.indexOf('.');
					String refOwner = key.substring(0, dot);
					String refName = key.substring(dot + 1);
					String refType = key.equals(STANDARD) ? "PACKAGE" : objects.get(key);
					rows.addRow(owner, name, type, refOwner, refName, refType, null, "HARD", refOwner, refName, refType);
				}
			}
		}
		return rows;
	}
}
