/*
 * Runs an external program as a child process and talks to it line by line. open stops any
 * previous child, starts the new one and hands its streams to a StandardIOThread and, when error
 * capture is on, a FileRedirectThread. write, flush and readLine go through those threads, so they
 * need a successful open first; close destroys the child and stops both threads. In debug mode
 * each open also logs the three streams to numbered files.
 */
package contest.game.ai;

import components.ProconWindow;

import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import online.OnlineUtil;

public class ContestGameProcess {
	private String[] command;
	private Process p = null;
	private StandardIOThread stdioThread = null;
	private FileRedirectThread stderrThread = null;
	private final String logFilePrefix;
	private final ContestTextArea error;
	private final boolean debugMode;
	private final boolean isGetError;
	/**
	 * Shared with both threads and cleared on each open; null when not requested.
	 */
	public final List<String> syncedList;
	private int numOpened;

	public ContestGameProcess(ContestTextArea error, boolean debugMode,
			String logFilePrefix) {
		this.numOpened = 0;
		this.error = error;
		this.debugMode = debugMode;
		this.logFilePrefix = logFilePrefix;
		this.isGetError = true;
		this.syncedList = null;
	}

	public ContestGameProcess(ContestTextArea error, boolean debugMode,
			String logFilePrefix, boolean needSyncedList) {
		this.numOpened = 0;
		this.error = error;
		this.debugMode = debugMode;
		this.logFilePrefix = logFilePrefix;
		this.isGetError = true;
		this.syncedList = needSyncedList ? Collections
				.synchronizedList(new ArrayList<String>()) : null;
	}

	/**
	 * The only constructor that can turn error capture off; it also disables logging and error
	 * display.
	 */
	public ContestGameProcess(boolean needSyncedList, boolean errorNeeded) {
		this.numOpened = 0;
		this.error = null;
		this.debugMode = false;
		this.logFilePrefix = null;
		this.isGetError = errorNeeded;
		this.syncedList = needSyncedList ? Collections
				.synchronizedList(new ArrayList<String>()) : null;
	}

	public boolean open(String string) {
		return this.open(parseCommand(string));
	}

	public boolean open(String[] command) {
		// Counted before the attempt, so log file numbers stay distinct even when a start fails.
		this.numOpened++;
		try {
			// Any running child is stopped first, so one object drives one process at a time.
			this.close();

			this.command = command;

			System.out.println("Process Start " + Arrays.deepToString(command));

			// プロセス
			p = new ProcessBuilder(command).start();
			// getInputStream is the child's standard output and getOutputStream its standard
			// input.
			InputStream stdin = p.getInputStream();
			OutputStream stdout = p.getOutputStream();
			InputStream stderr = p.getErrorStream();

			// ログ
			CodevsFileWriter stdinWriter = null;
			CodevsFileWriter stdoutWriter = null;
			CodevsFileWriter stderrWriter = null;
			if (debugMode) {
				// The third open with prefix ai0 writes ai0_00003_stdin.txt and its stdout and
				// stderr siblings in the log directory.
				String fname = OnlineUtil.LOCAL_IO_LOG_DIR
						+ this.logFilePrefix
						+ "_"
						+ String.format("%05d",
								this.numOpened);

				stdinWriter = new CodevsFileWriter(new File(fname + "_stdin.txt"));
				stdoutWriter = new CodevsFileWriter(new File(fname + "_stdout.txt"));
				stderrWriter = new CodevsFileWriter(new File(fname + "_stderr.txt"));
			}

			// リスナスレッド
			if (syncedList != null) {
				syncedList.clear();
			}

			stdioThread = new StandardIOThread(stdin, stdout, stdinWriter,
					stdoutWriter, syncedList);
			stdioThread.start();

			if (isGetError) {
				stderrThread = new FileRedirectThread(stderr, stderrWriter,
						error, syncedList);
				stderrThread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					ProconWindow.getProconWindow(),
					ConstParameter
							.getString("ContestGameProcess.message"),
					ConstParameter.getString("ContestGameProcess.title"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private static String[] parseCommand(String string) {
		// Splits on spaces outside quotes and strips every quote character, so java -jar "my
		// ai.jar" gives java, -jar and my ai.jar. Single and double quotes toggle the same flag.
		boolean inQuote = false;
		int head = 0;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < string.length(); i++) {
			if (string.charAt(i) == ' ') {
				if (!inQuote) {
					String e = string.substring(head, i).trim();
					if (!e.isEmpty()) {
						list.add(e.replaceAll("\"", "").replaceAll("'", ""));
					}
					head = i + 1;
				}
			} else if (string.charAt(i) == '"' || string.charAt(i) == '\'') {
				inQuote = !inQuote;
			}
			if (string.length() - 1 == i) {
				list.add(string.substring(head, i + 1).trim()
						.replaceAll("\"", "").replaceAll("'", ""));
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public void write(String s) throws IOException {
		stdioThread.write(s);
	}

	public void flush() throws IOException {
		stdioThread.flush();
	}

	public String readLine() {
		// The error reader is woken on every read, and null is returned when nothing has been
		// opened.
		if (this.stderrThread != null) {
			this.stderrThread.awake();
		}

		if (this.stdioThread == null) {
			return null;
		}

		return this.stdioThread.readLine();
	}

	// プロセスを閉じる
	public void close() {
		// Does nothing when no child is running, so open can call it unconditionally.
		if (p == null) {
			return;
		}
		System.out.println("Process End   " + Arrays.deepToString(command));

		p.destroy();
		p = null;

		if (stderrThread != null) {
			stderrThread.close();
			stderrThread = null;
		}

		if (stdioThread != null) {
			stdioThread.close();
			stdioThread = null;
		}
	}

}
