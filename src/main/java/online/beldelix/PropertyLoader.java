/*
 * Loads a properties file through FileLoader once, in the constructor, and answers typed lookups
 * from it. Any exception while loading leaves the loader empty, so every getter then returns an
 * empty Optional.
 */
package online.beldelix;

import contest.util.file.FileLoader;

import java.io.InputStream;
import java.util.Optional;
import java.util.Properties;

public class PropertyLoader {
    private Optional<Properties> config;

    public PropertyLoader(String fileName) {
        Properties prop = new Properties();
        try (InputStream in = FileLoader.getInstance().getInputStream(fileName)) {
            prop.load(in);
            config = Optional.of(prop);
        } catch (Exception e) {
            config = Optional.empty();
        }
    }

    /**
     * keyに対応する値を取得する
     * Optionalで返すことで、読み込みに失敗したとき空にすることができる。
     */
    public Optional<String> getString(String word) {
        return config.map(x -> x.getProperty(word));
    }

    /**
     * keyに対応する値を整数として取得する
     */
    public Optional<Integer> getInteger(String word) {
        return config.map(x -> {
            try {
                String s = x.getProperty(word);
                // A missing key or a value such as "12a" maps to null, which Optional.map turns
                // into an empty Optional, while "42" gives Optional.of(42).
                return s == null ? null : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return null;
            }
        });
    }
}
