/*
 * Reads build metadata from the "buildInfo" resource bundle, loaded once when the class
 * initializes, and turns it into version strings. The major, minor and build numbers are parsed as
 * ints on every call. The build time is reparsed into a compact form with minute precision, or
 * replaced by "local". getVersion joins major, minor and that time with dots.
 */
package contest.util.parameter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ResourceBundle;

/**
 * それはゲームのビルドバージョンや日付をビルド時に定義される<br>
 * ResourceBundleを利用して取得するためのクラスである。
 *
 */
public class BuildInfo {

	/** ResourceBundleを保持するフィールド */
	private static ResourceBundle buildInfo;

	/** ResourceBundleからDateTimeへ変換する際のパターン */
	private static final DateTimeFormatter BUILD_TIME_PARSE_PATTERN = DateTimeFormatter
			.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** DateTimeを文字列へ変換する際のパターン */
	private static final DateTimeFormatter BUILD_DATETIME_FORMAT_PATTERN = DateTimeFormatter
			.ofPattern("yyyyMMddHHmm");

	// staticイニシャライザ
	static {
		// If the bundle is missing, getBundle throws here, so the class fails to initialize and
		// every later call fails too.
		buildInfo = ResourceBundle.getBundle("buildInfo");
	}

	/**
	 * メジャーバージョンを返す。
	 *
	 * @return メジャーバージョン
	 */
	public static int getMajorVersion() {
		return Integer.parseInt(buildInfo.getString("MAJOR_VERSION"));
	}

	/**
	 * マイナーバージョンを返す。
	 *
	 * @return マイナーバージョン
	 */
	public static int getMinorVersion() {
		return Integer.parseInt(buildInfo.getString("MINOR_VERSION"));
	}

	/**
	 * ビルド番号を返す。
	 *
	 * @return ビルド番号(BUILD_NUMBER + 1)
	 */
	public static int getBuildNumber() {
		// The stored value is raised by one: a stored 41 returns 42.
		return Integer.parseInt(buildInfo.getString("BUILD_NUMBER")) + 1;
	}

	/**
	 * ビルド日時を返す。<br>
	 * BUILD_TIMEが「__」で始まる場合は「local」を返す。
	 *
	 * @return ビルド日時
	 */
	public static String getBuildDateTime() {
		// A value starting with "__" is never parsed. Any other value must match the parse pattern
		// exactly, or parse throws.
		if (buildInfo.getString("BUILD_TIME").startsWith("__")) {
			return "local";
		}

		LocalDateTime buildTime = LocalDateTime.parse(
				buildInfo.getString("BUILD_TIME"), BUILD_TIME_PARSE_PATTERN);
		return buildTime.format(BUILD_DATETIME_FORMAT_PATTERN);
	}

	/**
	 * ショートバージョンを返す。
	 *
	 * @return ショートバージョン
	 */
	public static String getShortVersion() {
		return getMajorVersion() + "." + getMinorVersion();
	}

	/**
	 * ビルド日時を含むバージョンを返す。
	 *
	 * @return ビルド日時を含むバージョン
	 */
	public static String getVersion() {
		// With major 1, minor 2 and a "__" build time, this yields "1.2.local".
		return getMajorVersion() + "." + getMinorVersion()
				+ "." + getBuildDateTime();
	}

	/**
	 * 動作確認用 mainメソッド。
	 * @param args なし
	 */
	public static final void main(String[] args) {
		System.out.println(BuildInfo.getVersion());

	}

}
