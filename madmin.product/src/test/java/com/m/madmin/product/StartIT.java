package com.m.madmin.product;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Starts the program the way the README says (madmin.sh) on the laid-out plug-ins and waits until the
 * workbench advisor's postStartup has run in the initial window, with no error logged on the way (a
 * missing resource, command or class shows there).
 */
public class StartIT {

	@Test
	public void startScriptRunsTheWorkbenchAdvisor() throws Exception {
		File home = Files.createTempDirectory("madmin-home").toFile();
		ProcessBuilder pb = new ProcessBuilder("bash", new File("../madmin.sh").getAbsolutePath());
		pb.environment().put("MADMIN_HOME", home.getAbsolutePath());
		pb.redirectErrorStream(true);
		Process process = pb.start();
		StringBuilder log = new StringBuilder();
		boolean started = false;
		boolean error = false;
		long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(120);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while (!started && System.currentTimeMillis() < deadline && (line = in.readLine()) != null) {
				log.append(line).append('\n');
				started = line.contains("Menu cnt : ");
				error |= line.startsWith("!ENTRY ") && line.split(" ")[2].equals("4");
			}
		} finally {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
		assertTrue(started, "postStartup did not run; the program printed:\n" + log);
		assertFalse(error, "errors were logged at the start:\n" + log);
	}
}
