/*
 * Writes text to a UTF-8 file and creates any missing parent folders first. Every write is flushed
 * at once. The methods are synchronized so threads can share one writer. I/O errors are printed
 * rather than thrown.
 */
package contest.game.ai;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * デバッグ用の入出力ログ(codevs/log/io/)を書き出す。フォルダが無ければ作る
 */
public class CodevsFileWriter {
	private Writer writer;

	public CodevsFileWriter(File file) {
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// If opening fails, writer stays null, so later write and close calls do nothing.
			writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void write(String s) {
		try {
			if (writer != null) {
				writer.write(s);
				writer.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void close() {
		try {
			if (writer != null) {
				writer.close();
				writer = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
