/*
 * Writes a small trace file into one temporary directory and serves that directory with a
 * pyftpdlib process on a free loopback port. It then checks two things about FTPFileDialog.fetch,
 * given FTPConnectionDialog's HOST, PORT, USER and PASSWORD properties: that it copies the remote
 * file unchanged into the other directory, and that it throws IOException for a remote path the
 * server lacks. The server process is destroyed in finally whatever the assertions do.
 */
package com.m.madmin.ui.dialogs.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remote trace file is fetched to a local file from an FTP server (Debian's python3-pyftpdlib,
 * as the README starts it, on a free port over a temporary directory).
 */
class FTPFetchTest {

	@Test
	void remoteFileIsFetched(@TempDir Path served, @TempDir Path local) throws Exception {
		Files.write(served.resolve("s.trc"), "CURSOR #1 USER SCOTT LENGTH 8\nSELECT 1\n".getBytes());
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process server = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", String.valueOf(port),
				"-d", served.toString()).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		try {
			// The server starts in the background, so the port is polled: up to 101 connection
			// attempts 100 ms apart, about ten seconds, before the last IOException is rethrown.
			for (int tries = 0;; tries++) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					break;
				} catch (IOException e) {
					if (tries == 100)
						throw e;
					Thread.sleep(100);
				}
			}
			Properties info = new Properties();
			info.setProperty(FTPConnectionDialog.HOST, "127.0.0.1");
			info.setProperty(FTPConnectionDialog.PORT, String.valueOf(port));
			info.setProperty(FTPConnectionDialog.USER, "anonymous");
			info.setProperty(FTPConnectionDialog.PASSWORD, "guest");
			File copy = local.resolve("copy.trc").toFile();
			FTPFileDialog.fetch(info, "/s.trc", copy);
			assertEquals("CURSOR #1 USER SCOTT LENGTH 8\nSELECT 1\n", new String(Files.readAllBytes(copy.toPath())));
			assertThrows(IOException.class, () -> FTPFileDialog.fetch(info, "/missing.trc", copy));
		} finally {
			server.destroy();
		}
	}
}
