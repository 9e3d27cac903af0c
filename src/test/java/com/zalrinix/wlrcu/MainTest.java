/*
 * Tests Main end to end by launching it in a separate JVM whose working directory is a fresh
 * temporary folder, then checking the exit status, the merged console output and the single file
 * written under "logs". Tests that need the Python script first stage it, along with a properties
 * file holding the shipped entries plus any extra lines. run stores the status and output in
 * fields that the later assertions read, so it must be called first. A positive openFileLimit
 * wraps the command in a shell ulimit, and a non-null path replaces the child's PATH.
 */
package com.zalrinix.wlrcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Main in a child JVM, as the program runs, since it ends with System.exit and writes "logs"
 * into its working directory.
 */
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Resolved against the test JVM's directory, so the child, which runs in the temporary folder,
	 * still gets a usable absolute path.
	 */
	private String stubHome = new File("stubs/oracle_home").getAbsolutePath();
	private int status;
	private String output;
	private int openFileLimit;

	private void run(String path, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp",
				new File("target/classes").getAbsolutePath(), Main.class.getName()));
		command.addAll(Arrays.asList(args));
		if (openFileLimit > 0) {
			// The shell sets the limit and then execs java in its own place: "$0" is the first
			// word after the -c script (the java binary) and "$@" the rest, so the exit status is
			// java's.
			command.addAll(0, Arrays.asList("sh", "-c", "ulimit -n " + openFileLimit + " && exec \"$0\" \"$@\""));
		}
		// stderr is merged into this file, so error text appears in output alongside normal lines.
		File out = folder.newFile();
		ProcessBuilder builder = new ProcessBuilder(command).directory(folder.getRoot())
				.redirectErrorStream(true).redirectOutput(out);
		if (path != null) {
			// Replaces PATH rather than extending it; an empty folder here leaves "sh" unfindable.
			builder.environment().put("PATH", path);
		}
		status = builder.start().waitFor();
		output = read(out);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private String log() throws IOException {
		File[] logs = new File(folder.getRoot(), "logs").listFiles();
		// The temporary folder is new for each test, so one run must produce exactly one log file.
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("RCULOG_\\d{4}_\\d\\d_\\d\\d__\\d\\d_\\d\\d_\\d\\d\\.log"));
		return read(logs[0]);
	}

	private void assertShownAndLogged(String... lines) throws IOException {
		String log = log();
		for (String line : lines) {
			assertTrue(output, output.contains(line));
			assertTrue(log, log.contains(line));
		}
	}

	private void copyScript(String properties) throws IOException {
		Files.copy(new File("resource_creation_util.py").toPath(),
				new File(folder.getRoot(), "resource_creation_util.py").toPath());
		// Extra lines are appended to the shipped properties; "" keeps only the shipped entries.
		Files.write(new File(folder.getRoot(), "resource.properties").toPath(),
				(read(new File("resource.properties")) + properties).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void noArgumentPrintsAndLogsUsage() throws Exception {
		run(null);
		assertEquals(1, status);
		assertShownAndLogged("Missing Argument", "Usage Java -jar runScript.jar [weblogic_home]");
	}

	@Test
	public void folderWithoutWlstIsRefused() throws Exception {
		String path = folder.newFolder("notWeblogic").getAbsolutePath();
		run(null, path);
		assertEquals(1, status);
		assertShownAndLogged("Current Path is: " + path, "Usage Java -jar [weblogic_home]");
		assertTrue(output, !output.contains("Executing Python Script"));
	}

	@Test
	public void scriptCreatesShippedDataSources() throws Exception {
		copyScript("");
		// Backslash separators and a trailing backslash check that Main accepts a Windows-style
		// home path.
		run(null, stubHome.replace('/', '\\') + "\\");
		assertEquals(0, status);
		assertShownAndLogged("Created data source AppDS with JNDI name jdbc/AppDS",
				"Created data source ReportDS with JNDI name jdbc/ReportDS",
				"/JDBCSystemResource[ReportDS] addTarget '/Servers/AdminServer'",
				"activate(block='true')", "Execution Successfull!! Enjoy");
	}

	@Test
	public void manyOutputLinesAreLoggedWithinAFewOpenFiles() throws Exception {
		StringBuilder sources = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			sources.append("datasource.DS" + i + "=jdbc/DS" + i + ",org.h2.Driver,jdbc:h2:mem:db,sa,pw\n");
		}
		copyScript(sources.toString());
		// Thirty data sources produce many output lines, which must all be logged while the child
		// has only 64 file descriptors.
		openFileLimit = 64;
		run(null, stubHome);
		assertEquals(output, 0, status);
		assertShownAndLogged("Created data source DS29 with JNDI name jdbc/DS29", "Execution Successfull!! Enjoy");
	}

	@Test
	public void badDataSourceLineCancelsEdit() throws Exception {
		copyScript("datasource.BadDS=jdbc/BadDS,org.h2.Driver\n");
		run(null, stubHome);
		assertShownAndLogged("Error: ValueError: data source BadDS", "cancelEdit('y')",
				"Some Problem Occurred while Executing Script");
		assertTrue(output, !output.contains("save()"));
	}

	@Test
	public void startFailureIsLoggedWithStackFrames() throws Exception {
		copyScript("");
		run(folder.newFolder("noShell").getAbsolutePath(), stubHome);
		assertTrue(output, output.contains("Some Error Occured: Cannot run program \"sh\""));
		String log = log();
		assertTrue(log, log.contains("---------Exception------------\njava.io.IOException"));
		assertTrue(log, log.contains("java.lang.ProcessBuilder.start("));
	}
}
