/*
 * Stand-in for the database server (an Oracle or Tibero-family server), which can't be had here.
 * It hands the work on to H2 in Oracle compatibility mode, served over TCP on 127.0.0.1. Databases
 * are files under a base directory, one per sid, created on demand by the stand-in drivers
 * (com.m.stubs.jdbc.StandInConnection) together with the data dictionary in dictionary.sql.
 * The product name and major version that the drivers report are settings of this server; the
 * dictionary reads them through the function SYS.STANDIN_SETTING, which runs here. So is the
 * directory the SQL trace writes its files to (com.m.stubs.jdbc.SqlTrace; default trace/ in the base
 * directory).
 */
package com.m.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.engine.SessionLocal;
import org.h2.jdbc.JdbcConnection;
import org.h2.store.fs.FileUtils;
import org.h2.tools.Server;

public class StandInServer {

	/** The admin user every new database gets; it owns the dictionary (schema SYS). */
	public static final String ADMIN_USER = "SYS";
	public static final String ADMIN_PASSWORD = "tibero";

	public static final int DEFAULT_PORT = 8629;
	public static final String DEFAULT_PRODUCT = "Tibero";
	public static final int DEFAULT_VERSION = 6;
	public static final int ORACLE_PORT = 1521;
	public static final int ORACLE_VERSION = 11;

	/** Running servers by canonical base directory, for SYS.STANDIN_SETTING. */
	private static final Map<String, StandInServer> SERVERS = new ConcurrentHashMap<String, StandInServer>();

	static {
		// serve on 127.0.0.1 only (read by H2 when its network classes load)
		if (System.getProperty("h2.bindAddress") == null)
			System.setProperty("h2.bindAddress", "127.0.0.1");
	}

	private final Server tcpServer;
	private final String baseDir;
	private final String productName;
	private final int majorVersion;
	/** The base directory was made by start and goes with stop. */
	private boolean temporary;
	private final Timestamp startupTime = new Timestamp(System.currentTimeMillis());
	private File traceDirectory;

	private StandInServer(Server tcpServer, String baseDir, String productName, int majorVersion) {
		this.tcpServer = tcpServer;
		this.baseDir = baseDir;
		this.productName = productName;
		this.majorVersion = majorVersion;
		this.traceDirectory = new File(baseDir, "trace");
	}

	/**
	 * Starts a server with its databases under a new temporary directory, removed by stop; port 0
	 * picks a free port.
	 */
	public static StandInServer start(int port, String productName, int majorVersion) throws SQLException {
		File dir;
		try {
			dir = Files.createTempDirectory("standin-db").toFile();
		} catch (IOException e) {
			throw new SQLException(e);
		}
		StandInServer server = start(port, productName, majorVersion, dir);
		server.temporary = true;
		return server;
	}

	/** Starts a server with its databases under dir (created if missing); port 0 picks a free port. */
	public static StandInServer start(int port, String productName, int majorVersion, File dir) throws SQLException {
		String base;
		try {
			dir.mkdirs();
			base = dir.getCanonicalPath();
		} catch (IOException e) {
			throw new SQLException(e);
		}
		Server server = Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", base, "-ifNotExists");
		StandInServer standIn = new StandInServer(server, base, productName, majorVersion);
		SERVERS.put(base, standIn);
		try {
			server.start();
		} catch (SQLException e) {
			SERVERS.remove(base);
			throw e;
		}
		return standIn;
	}

	public int getPort() {
		return tcpServer.getPort();
	}

	public String getBaseDir() {
		return baseDir;
	}

	public File getTraceDirectory() {
		return traceDirectory;
	}

	public void setTraceDirectory(File traceDirectory) {
		this.traceDirectory = traceDirectory.getAbsoluteFile();
	}

	public void stop() {
		tcpServer.stop();
		SERVERS.remove(baseDir);
		if (temporary)
			FileUtils.deleteRecursive(baseDir, true);
	}

	/**
	 * SYS.STANDIN_SETTING(name): PRODUCT_NAME, MAJOR_VERSION, STARTUP_TIME or TRACE_DIRECTORY of the server whose
	 * base directory holds the calling database. Runs inside the server, called from the
	 * dictionary and the drivers; it reads the path from the session, as a statement run here
	 * would end the calling statement's record in the session (V$SESSION's running statement).
	 */
	public static String setting(Connection conn, String name) throws SQLException {
		String path = ((SessionLocal) ((JdbcConnection) conn).getSession()).getDatabase().getDatabasePath();
		StandInServer server = null;
		if (path != null) {
			String dir;
			try {
				dir = new File(path).getCanonicalFile().getParent();
			} catch (IOException e) {
				throw new SQLException(e);
			}
			server = SERVERS.get(dir);
		}
		if (server == null)
			throw new SQLException("no stand-in server serves " + path);
		if ("PRODUCT_NAME".equalsIgnoreCase(name))
			return server.productName;
		if ("MAJOR_VERSION".equalsIgnoreCase(name))
			return String.valueOf(server.majorVersion);
		if ("STARTUP_TIME".equalsIgnoreCase(name))
			return server.startupTime.toString();
		if ("TRACE_DIRECTORY".equalsIgnoreCase(name))
			return server.traceDirectory.getPath();
		return null;
	}

	/**
	 * The start command: --product (Tibero), --port (8629; 1521 for product Oracle), --version (6;
	 * 11 for Oracle), --dir (a temporary directory, removed on exit), --trace-dir (trace/ in --dir).
	 */
	public static void main(String[] args) throws Exception {
		int port = -1;
		String product = DEFAULT_PRODUCT;
		int version = -1;
		String dir = null;
		String traceDir = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port"))
				port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--product"))
				product = args[i + 1];
			else if (args[i].equals("--version"))
				version = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--dir"))
				dir = args[i + 1];
			else if (args[i].equals("--trace-dir"))
				traceDir = args[i + 1];
			else
				throw new IllegalArgumentException("unknown setting " + args[i]);
		}
		boolean oracle = product.equalsIgnoreCase("Oracle");
		if (port < 0)
			port = oracle ? ORACLE_PORT : DEFAULT_PORT;
		if (version < 0)
			version = oracle ? ORACLE_VERSION : DEFAULT_VERSION;
		StandInServer server = dir == null ? start(port, product, version) : start(port, product, version, new File(dir));
		if (traceDir != null)
			server.setTraceDirectory(new File(traceDir));
		System.out.println("Stand-in server (" + product + " " + version + ") on 127.0.0.1:" + server.getPort()
				+ ", databases in " + server.getBaseDir() + ", SQL trace files in " + server.getTraceDirectory()
				+ ", admin " + ADMIN_USER + "/" + ADMIN_PASSWORD);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
