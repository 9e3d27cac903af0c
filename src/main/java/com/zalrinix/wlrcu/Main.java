/*
 * Runs a fixed Python script through the scripting tool found under the install directory given as
 * the first command-line argument, and logs the script's output. process checks the argument,
 * builds the tool directory path and checks that it exists, then sets the OS flag before execute,
 * which reads that flag to pick the launcher. The child's standard error is merged into its
 * standard output, and every line is logged as it arrives. Usage errors log help text and exit
 * with status 1.
 */
package com.zalrinix.wlrcu;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Main {
	String[] args = null;
	private int OS = -1;
	private final static int WINDOWS = 0;
	private final static int LINUX = 1;
	private AppLogger logger = AppLogger.getInstance();
	/**
	 * Relative name, resolved in the child's working directory, which it inherits from this JVM.
	 */
	String SCRIPT_NAME = "resource_creation_util.py";

	public Main() {

	}

	public Main(String[] args) {
		this.args = args;
	}

	public static void main(String[] args) {
		Main main = new Main(args);
		main.process();
	}
	

	public void process() {
		logger.writeLog("Starting Script...");
		// initErr exits, so args[0] below is only read when an argument exists.
		if (args.length < 1) {
			initErr();
		}
		String weblogicHome = args[0];
		String wlstDir = getWLSTPath(weblogicHome);
		File fWlstDir = new File(wlstDir);
		if(!fWlstDir.exists()){
			initErr(weblogicHome);
		}
		setOSFlag();
		execute(wlstDir);
	}

	private void initErr() {
		logger.writeLog("Missing Argument");
		logger.writeLog("Usage Java -jar runScript.jar [weblogic_home]");
		logger.writeLog("weblogic_home: should be something like \"/scratch/oracle/Oracle/Middleware/Oracle_Home\"");
		logger.writeLog("It contains directories like \"oracle_common\", \"install\", \"user_projects\", etc.. ");
		System.exit(1);
	}
	
	private void initErr(String currPath) {
		logger.writeLog("Current Path is: " + currPath);
		logger.writeLog("Usage Java -jar [weblogic_home]");
		logger.writeLog("weblogic_home: should be something like \"/scratch/oracle/Oracle/Middleware/Oracle_Home\"");
		logger.writeLog("It contains directories like \"oracle_common\", \"install\", \"user_projects\", etc.. ");
		System.exit(1);
	}
	private String getWLSTPath(String path) {
		// The first replace turns each pair of backslash characters into one slash, the second any
		// single one left. For example C:\app\home becomes C:/app/home/oracle_common/common/bin,
		// and /opt/home/ keeps its trailing slash rather than gaining a second.
		path = path.replace("\\\\", "/");
		path = path.replace('\\', '/');
		if (!path.endsWith("/"))
			path = path + "/";
		path = path + "oracle_common/common/bin";
		return path;
	}

	private void setOSFlag() {
		String os = System.getProperty("os.name");
		// Any os.name without "Windows", including macOS, is treated as Unix-like.
		OS = os.contains("Windows") ? WINDOWS : LINUX;
	}

	private void execute(String wlstPath) {
		String wlst = null;
		ProcessBuilder ps = null;
		
		if (OS == WINDOWS) {
			wlst = wlstPath + "/wlst.cmd";
			ps = new ProcessBuilder(wlst, SCRIPT_NAME);
		} else {
			wlst = wlstPath + "/wlst.sh";
			// Running through sh means the launcher script need not have its execute bit set.
			ps = new ProcessBuilder("sh", wlst, SCRIPT_NAME);
		}
		logger.writeLog("Executing Python Script!! Please be patient");
		try {
			// With one merged stream, a single reader drains all output, so the child cannot block
			// on a full error pipe.
			ps.redirectErrorStream(true);
			Process pr = ps.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					pr.getInputStream()));
			String line;
			// Output is read to end-of-stream before waitFor, so the child never stalls on a full
			// pipe while this thread waits.
			while ((line = in.readLine()) != null) {
				logger.writeLog(line);
			}
			int exitValue = pr.waitFor();
			if (exitValue != 0) {
				logger.writeErr("Some Problem Occurred while Executing Script");
			} else {
				logger.writeLog("Execution Successfull!! Enjoy");
			}
			logger.writeLog("\n\n*** For Hugs (or) Bugs Please ping me at \"wlrcu.support@mail.example\" ***\n\n");
			in.close();
		} catch (IOException ex) {
			// Errors are logged rather than rethrown, so process returns normally even if the
			// script never ran.
			logger.writeLog("Some Error Occured: " + ex.getMessage());
			logger.writeLog(ex);
		} catch (InterruptedException ex) {
			logger.writeLog("User Interrupted Exception: " + ex.getMessage());
			logger.writeLog(ex);
		}
	}
}
