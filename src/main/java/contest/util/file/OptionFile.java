/*
 * Maps a plain name=value text file onto the public fields of an OptionData object by reflection,
 * and writes those fields back the same way. Only String, int, boolean and long fields are read or
 * written; other types are skipped. Each bad line or field prints its exception and is skipped, so
 * one error does not stop the rest.
 */
package contest.util.file;

import java.lang.reflect.Field;

public class OptionFile {
    public static <T extends OptionData> T read(T data){
        String content = CommandFile.read(data.getFilename());
        // Normalising CRLF first keeps a trailing \r out of values on Windows-style files.
        content = content.replaceAll("\r\n", "\n");
        String[] elements = content.split("\n");
        for(int i = 0; i < elements.length; i++){
            String str = elements[i];
            int pos = str.indexOf("=");
            // Lines without '=' are ignored; splitting at the first '=' lets values contain '=',
            // e.g. "a=b=c" sets field a to "b=c".
            if(pos >= 0){
                String name = str.substring(0, pos);
                String value = str.substring(pos + 1, str.length());
                try {
                    // getField finds only public fields, so an unknown name or a value that fails
                    // to parse throws, is printed, and leaves that field unchanged.
                    Field field = data.getClass().getField(name);
                    if(field.getType() == String.class){
                        field.set(data, value);
                    }else if(field.getType() == int.class){
                        field.setInt(data, Integer.parseInt(value));
                    }else if(field.getType() == boolean.class){
                        // Any text other than "true", ignoring case, sets false.
                        field.setBoolean(data, Boolean.parseBoolean(value));
                    }else if(field.getType() == long.class){
                        field.setLong(data, Long.parseLong(value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static <T extends OptionData> T write(T data){
        StringBuffer buffer = new StringBuffer();
        // Public static fields are visited too, but only values of the four supported types are
        // written, and a null String fails instanceof and is left out.
        for(Field field: data.getClass().getFields()){
            String name = field.getName();
            try {
                Object obj = field.get(data);
                if(obj instanceof String || obj instanceof Integer || obj instanceof Boolean || obj instanceof Long){
                    buffer.append(name).append("=").append(obj).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CommandFile.write(data.getFilename(), buffer.toString());
        return data;
    }
}
