/*
 * Appends messages and exception stack traces to a log file created once per run under a "logs"
 * directory, and echoes each message to the console. A single instance is created when the class
 * loads, and its constructor fixes the file name from the start time, so every write in one run
 * goes to the same file. Each write method opens the file in append mode, writes, and closes it
 * again, so no stream stays open between calls. Any exception while creating or writing the log
 * ends the process with status 1.
 */
package com.zalrinix.wlrcu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogger {
	/**
	 * Created eagerly, so the log file exists as soon as any class asks for the logger.
	 */
	private static AppLogger instance = new AppLogger();
	File file;
	FileWriter fw;
	BufferedWriter bw = null;
	PrintWriter pw = null;

	private AppLogger() {
		// Underscores instead of colons or spaces keep the timestamp usable as a file name on
		// Windows and Unix alike.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss");
		Date date = new Date(System.currentTimeMillis());
		// Relative path, so the directory is resolved against the JVM's working directory.
		File logDir = new File("logs");
		if(!logDir.exists()) {
			try{
				System.out.println("Log Directory does not exist. Hence creating it...");
				logDir.mkdir();
			} catch(Exception ex) {
				System.err.println("**Error creating Log Directory. Please give write permissions to directory");
				ex.printStackTrace();
				System.exit(1);
			}
		}
		
		file = new File("logs/RCULOG_" + sdf.format(date) + ".log");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception ex) {
			System.err.println("**Error creating Log File. Please give write permissions to directory");
			System.out.println("Filepath: " + file.getAbsolutePath());
			ex.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * The null check only builds a new logger if the field is unset; synchronization keeps
	 * concurrent first calls from creating two.
	 */
	public static synchronized AppLogger getInstance() {
		if (instance == null) {
			instance = new AppLogger();
		}
		return instance;
	}

	public void writeLog(String st) {
		try {
			// Append mode keeps earlier entries, since the writers are rebuilt on every call.
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			// The leading newline puts each entry on its own line, which also leaves the file
			// starting with an empty line.
			pw.append("\n" + st);
			System.out.println(st);
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("**Error while writing Logs");
			System.exit(1);
		}
	}
	
	public void writeErr(String st) {
		try {
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			pw.append("\n" + st);
			// Same as writeLog(String) except the console echo goes to standard error.
			System.err.println(st);
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("**Error while writing Logs");
			System.exit(1);
		}
	}
	
	public void writeLog(Throwable aThrowable) {
		try {
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			String NEW_LINE = "\n";
			pw.append(NEW_LINE);
			pw.append("\n---------Exception------------\n");
			pw.append(aThrowable.toString());
			pw.append(NEW_LINE);
			// Only the stack frames are echoed to the console, tab-indented; the exception's own
			// description goes to the file alone.
			for (StackTraceElement element : aThrowable.getStackTrace()) {
				System.out.println("\t"+element);
				pw.append(element.toString());
				pw.append(NEW_LINE);
			}
			pw.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("**Error while writing Logs");
			System.exit(1);
		} finally{
			try{
				pw.close();
				bw.close();
				fw.close();
			} catch(IOException ex){
			}
		}
	}
}
