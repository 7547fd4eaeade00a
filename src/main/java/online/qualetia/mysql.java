/*
 * Holds one shared JDBC connection to MySQL, opened on first use and reopened whenever it fails a
 * validity check. Auto-commit is turned off, so callers must commit their own writes. Loading the
 * class also starts a background task that runs mysqldump every six hours and uploads its output
 * to S3. ProcessStart runs the dump and collects stdout, stderr and the exit code.
 */
package online.qualetia;

import contest.util.parameter.PropertyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Future;

import online.ExecutorUtil;
import online.OnlineUtil;
import online.dratatro.S3Util;

public class mysql {

	private static final String propertyName = "mysql";
	private static Connection connection;

	static {
		ExecutorUtil.start(() -> {
			while (true) {
				try {
					// The first backup runs six hours after the class loads. A failed attempt is
					// retried only after the next six-hour sleep.
					Thread.sleep(6 * 60 * 60 * 1000); // 6h

					PropertyLoader mysqlproperty = new PropertyLoader(propertyName);
					String user = mysqlproperty.getString("user");
					String password = mysqlproperty.getString("password");
					String database = mysqlproperty.getString("database");
					ProcessStart process = new ProcessStart(new String[] { "mysqldump", "-u" + user, "-p" + password, database });
					// A failed dump is reported, not uploaded as a backup
					if (process.exit != 0) {
						throw new IOException("mysqldump: " + process.err);
					}
					// The dump goes to the main bucket name with "-backup" appended, and the
					// object key is the current time in OnlineUtil.dateFormat plus ".sql".
					if (!S3Util.upload(S3Util.bucketName + "-backup", OnlineUtil.dateFormat.format(new Date()) + ".sql", process.out)) {
						throw new IOException("upload");
					}
				} catch (Exception e) {
					System.out.println("SQLのバックアップに失敗しました\n");
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Reads addr, user and password from the "mysql" properties, registers the driver class and
	 * replaces the shared connection. Any failure is rethrown as a RuntimeException.
	 */
	private static void init() {
		try {
			PropertyLoader mysqlproperty = new PropertyLoader(propertyName);
			String url = mysqlproperty.getString("addr");
			String user = mysqlproperty.getString("user");
			String password = mysqlproperty.getString("password");

			Properties prop = new Properties();
			prop.put("user", user);
			prop.put("password", password);

			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection(url, prop);
			connection.setAutoCommit(false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private mysql() {
	}

	public static Connection getConnection() {

		try {
			// isValid waits up to five seconds for the server to answer.
			if (connection == null || !connection.isValid(5)) {
				init();
			}
		} catch (Exception e) {
			// This branch also catches a RuntimeException thrown by the first init call, so the
			// connection is attempted a second time. If that attempt also fails, its exception
			// propagates to the caller.
			init();
			e.printStackTrace();
		}

		return connection;
	}

	private static class ProcessStart {
		String out;
		String err;
		/**
		 * The exit code stays -1, and out and err stay null, if starting or waiting on the process
		 * throws.
		 */
		int exit = -1;

		ProcessStart(String[] exeCommand) {
			try {
				Process process = new ProcessBuilder(exeCommand).start();
				class ReadStream implements Runnable {
					InputStream stream;
					String out;

					ReadStream(InputStream stream) {
						this.stream = stream;
					}


					@Override
					public void run() {
						try {
							StringBuilder sb = new StringBuilder();
							int size = 0;
							char cbuf[] = new char[1024];
							InputStreamReader reader = new InputStreamReader(stream);
							while ((size = reader.read(cbuf)) >= 0) {
								sb.append(cbuf, 0, size);
							}
							this.out = sb.toString();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				final ReadStream stdout = new ReadStream(process.getInputStream());
				final ReadStream stderr = new ReadStream(process.getErrorStream());
				// Both pipes are drained on their own tasks while waitFor blocks, because a child
				// process can stall once an unread pipe buffer fills.
				Future<?> stdoutTask = ExecutorUtil.start(stdout);
				Future<?> stderrTask = ExecutorUtil.start(stderr);
				exit = process.waitFor();
				// Waiting on both readers ensures their out fields are set before they are copied.
				stdoutTask.get();
				stderrTask.get();

				this.out = stdout.out;
				this.err = stderr.out;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
