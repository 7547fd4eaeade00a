/*
 * Checks submissions and archives. A Python source from the test resources must build and pass the
 * check against RandomFall, while broken C source must fail with compiler error text in the
 * output. ZipUtil.decodeZip must unpack entries next to the archive and drop any entry whose path
 * climbs out of that folder. Sources are passed base64-encoded, the form SubmitUser takes.
 */
package online.dratatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * 提出のチェック: Docker の代役でビルドし、RandomFall と対戦させる
 */
class SubmitCheckTest {

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	@Test
	void aWinningSourceIsBuiltCheckedAndStoredAndABrokenOneIsRefused() throws Exception {
		byte[] source = getClass().getResourceAsStream("/submissions/Main.py").readAllBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The auto-flushing stream makes all output visible to the assertions as soon as check
		// returns.
		assertTrue(new SubmitUser("t-sub", "tokS", base64(source), ProgrammingLanguage.py).check(new PrintStream(out, true)));
		assertTrue(out.toString().contains("ビルド成功。"), out.toString());

		out.reset();
		String broken = base64("int main( {\n".getBytes());
		assertFalse(new SubmitUser("t-sub", "tokS", broken, ProgrammingLanguage.c).check(new PrintStream(out, true)));
		assertTrue(out.toString().contains("ビルド失敗。"), out.toString());
		assertTrue(out.toString().contains("error:"), out.toString());
	}

	@Test
	void zipIsUnpackedBesideItselfButNothingOutsideTheFolder() throws Exception {
		File dir = new File("zip-test/ai");
		// The parent zip-test folder is deleted, so a leftover escaped.txt from an earlier run
		// cannot affect the last assertion.
		FileUtils.deleteDirectory(dir.getParentFile());
		dir.mkdirs();
		File zip = new File(dir, "Main.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// Each entry's content is its own name, so each file read shows which entry was
			// written where.
			for (String name : new String[] { "run.sh", "src/Main.py", "../escaped.txt" }) {
				z.putNextEntry(new ZipEntry(name));
				z.write(name.getBytes());
				z.closeEntry();
			}
		}
		ZipUtil.decodeZip(zip.getPath());
		assertEquals("run.sh", Files.readString(Path.of("zip-test/ai/run.sh")));
		assertEquals("src/Main.py", Files.readString(Path.of("zip-test/ai/src/Main.py")));
		// The ../ entry would have landed in zip-test; its absence shows it was not written.
		assertFalse(new File("zip-test/escaped.txt").exists());
	}
}
