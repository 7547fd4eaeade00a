/*
 * Settings object that names the file it is stored in.
 */
package contest.util.file;

/**
 * OptionFileで読み書きする設定
 */
public interface OptionData {
    String getFilename();
}
