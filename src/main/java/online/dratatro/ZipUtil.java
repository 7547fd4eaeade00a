/*
 * Writes a base64-encoded submission to disk and unpacks zip archives. writeFileBase64 decodes the
 * whole string and overwrites the target file, creating parent folders as needed. decodeZip then
 * extracts every file entry into a chosen folder, by default the folder holding the zip.
 */
package online.dratatro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.zip.ZipFile;

/**
 * Zipを操作するUtilクラス
 *
 */
public class ZipUtil {
    private ZipUtil() { }

    /**
     * zipファイルフォルダを同じ階層にデコードする
     */
    static void decodeZip(String zipPath) throws Exception {
        // For "/x/ai/u1/src.zip" the entries are extracted into "/x/ai/u1".
        decodeZip(zipPath, new File(zipPath).getAbsoluteFile().getParent());
    }


    /**
     * zipファイルをデコードする
     */
    static void decodeZip(String zipPath, String out) throws Exception {
        File baseDir = new File(out).getCanonicalFile();
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            zipFile.stream()
                    .filter(e -> !e.isDirectory())
                    .forEach(e -> {
                        File file = new File(out, e.getName());
                        try {
                            // An entry whose canonical path lands outside the output folder, such
                            // as "../a.txt", is printed and skipped, and the other entries are
                            // still extracted.
                            if (!file.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
                                throw new IOException("zip entry is outside of the output directory: " + e.getName());
                            }
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            return;
                        }
                        File parentFile = file.getParentFile();
                        // Directory entries are filtered out, so parent folders are created here
                        // from each file's own path.
                        parentFile.mkdirs();
                        try (InputStream inputStream = zipFile.getInputStream(e);
                             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            int size = 0;
                            byte[] buffer = new byte[1024];
                            while ((size = inputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, size);
                            }
                        } catch (IOException ioException) {
                            // A file that could not be written fails the whole extraction
                            throw new UncheckedIOException(ioException);
                        }
                    });
        }
    }

    /**
     * ファイルにbase64をデコードした文字列を書き込みをする
     */
    static void writeFileBase64(String path, String source) throws Exception {
        File file = new File(path);
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            file.createNewFile();
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // The basic decoder throws IllegalArgumentException on characters outside the base64
            // alphabet, such as line breaks.
            byte[] decode = Base64.getDecoder().decode(source);
            outputStream.write(decode);
        }
    }

}
