/*
 * Reads and writes whole text files through Commons IO with the platform default encoding. A
 * missing file reads as an empty string; I/O errors are printed, so read then returns an empty
 * string and write returns with nothing thrown.
 */
package contest.util.file;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CommandFile {

    public static String read(String filename){
        String content = "";
        try {
            File file = new File( filename);
            if(!file.exists()){
                return "";
            }
            content = FileUtils.readFileToString(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void write(String filename, String content){
        try {
            File file = new File(filename);
            FileUtils.writeStringToFile(file, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
