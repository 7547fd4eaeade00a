/*
 * Loads parameters from "resource/<name>.properties" under the working directory. If that fails,
 * it falls back to a classpath ResourceBundle of the same base name, and the constructor throws
 * RuntimeException when both fail. The getters read whichever source loaded and parse its text
 * into long, int, double or boolean.
 */
package contest.util.parameter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * それはゲーム開始時点で決定されるパラメータファイルを読み込むためのクラスである。<br>
 * resourceフォルダのファイルを優先し、読めなければResourceBundleを使う。
 *
 */
public class PropertyLoader {

	/** プロパティファイルの保持用Map */
	private Properties prop;

	ResourceBundle bundle;

	/**
	 * コンストラクタ
	 * @param fileName ファイル名(「.properties」を含まない)
	 */
	public PropertyLoader(String fileName) {

		boolean success = false;
		try {
			success = initProperties(fileName);
		} catch (Exception e) {
			// Needed because initProperties creates prop before opening the file. A leftover empty
			// Properties would answer null for every key instead of falling back to the bundle.
			prop = null;
		}
		if (success) {
			return;
		}

		try {
			success = initBundle(fileName);
		} catch (Exception e) {
			bundle = null;
		}
		if (!success) {
			throw new RuntimeException("Property file could not initialize.");
		}
	}

	private boolean initProperties(String fileName) throws FileNotFoundException,IOException{
		prop = new Properties();
		try (FileInputStream in = new FileInputStream("resource/" + fileName + ".properties")) {
			prop.load(in);
		}

		return true;
	}

	private boolean initBundle(String fileName) {
		bundle = ResourceBundle.getBundle(fileName);

		return true;
	}

	/**
	 * 文字列の取得
	 * @param key パラメータ
	 * @return 文字列
	 */
	public String getString(String key) {
		if (prop != null) {
			// A missing key gives null here but MissingResourceException from the bundle. So with
			// a file source, getInt and getLong throw NumberFormatException, getDouble throws
			// NullPointerException and getBoolean returns false.
			return prop.getProperty(key);
		} else if (bundle != null) {
			return bundle.getString(key);
		} else {
			throw new RuntimeException("propertiy file is not ready.");
		}
	}

	/**
	 * long値の取得
	 * @param key パラメータ
	 * @return long値
	 */
	public long getLong(String key) {
		return Long.parseLong(getString(key));
	}

	/**
	 * int値の取得
	 * @param key パラメータ
	 * @return int値
	 */
	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	/**
	 * double値の取得
	 * @param key パラメータ
	 * @return double値
	 */
	public double getDouble(String key) {
		return Double.parseDouble(getString(key));
	}

	/**
	 * boolean値の取得
	 * @param key パラメータ
	 * @return boolean値
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
