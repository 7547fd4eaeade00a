/*
 * Collects constants shared across the game: window, chip and band sizes, drawing offsets,
 * playback speeds, the music read buffer size and a title size. It also looks up text strings in
 * the "stringProperties" bundle. The class is final and has a private constructor, so it only
 * serves static access. The int constants are compile-time constants copied into callers, so
 * reading them does not load the bundle. Touching titleSize or getString initializes the class and
 * loads the bundle, failing with MissingResourceException if the bundle is absent.
 */
package contest.util.parameter;

import java.awt.Dimension;
import java.util.ResourceBundle;

/**
 * ゲーム全体で共通の定数。
 *
 */
public final class ConstParameter {

	// -------コンテスト用-------------

	/** 決勝戦ウィンドウの幅(本番用)。  */
	public static final int defFinalWindowWidth = 1920;
	/** 決勝戦ウィンドウの高さ(本番用)。 */
	public static final int defFinalWindowHeight = 1080;
	/** 決勝戦ウィンドウのx方向オフセット(本番用)。 */
	public static final int defFinalWindowOffsetX = 1920;
	/** 決勝戦ウィンドウのy方向オフセット(本番用)。 */
	public static final int defFinalWindowOffsetY = 0;
	/** 決勝戦コントロール領域の幅(本番用)。 */
	public static final int defFinalControlWidth = 522;
	/** 決勝戦コントロール領域の高さ(本番用)。 */
	public static final int defFinalControlHeight = 800;
	/** 決勝戦で使うターン数 */
	public static final int digestTurn = 5;



	/** ゲーム画面横サイズ（ゲームが動作する画面サイズ）。 */
	public static final int defGameWidth = 960;
	/** 操作画面横サイズ（ゲームを進行させるための操作領域）。 */
	public static final int defControlWidth = 330;

	/** マップチップサイズ（横）。 */
	public static final int defMapChipWidth = 28;
	/** マップチップサイズ（縦）。 */
	public static final int defMapChipHeight = 28;
	/** キャラチップサイズ（横）。 */
	public static final int defCharaChipWidth = 40;
	/** キャラチップサイズ（縦）。 */
	public static final int defCharaChipHeight = 40;

	/** スキルバンドサイズ（横）。 */
	public static final int defSkillBandWidth = 443;
	/** スキルバンドサイズ（縦）。 */
	public static final int defSkillBandHeight = 160;

	/** 得点表示横サイズ */
	public static final int defResultBandWidth = 450;
	/** 得点表示縦サイズ */
	public static final int defResultBandHeight = 285;
	/** ステータス文字列オフセット（横） */
	public static final int defStatusOffsetWidth = 40;
	/** ステータス文字列オフセット（縦） */
	public static final int defStatusOffsetHeight = 2;

	/** いぬの場合のオフセット（横） */
	public static final int defDogNumOffsetWidth = 40;

	/** パワーゲージのオフセット（横） */
	public static final int defPowerNumOffsetWidth = 155;

	/** サプライズ文字列オフセット（縦） */
	public static final int defSurpriseOffsetY = -20;

	/** 初期インプットウィンドウの高さ */
	public static final int defInitialInputWindowHeight = 50;

	/** インプットウィンドウの高さ */
	public static final int defInputWindowHeight = 140;

	/** アウトプットウィンドウ出力確認部分 */
	public static final int defOutputWindowHeight = 30;

	/** 幅合わせ（ボーダーの幅） */
	public static final int defMarginWidth = -25;

	/** 幅合わせ ボーダー段数 */
	public static final int defMarginHeight = 10;

	/** AIWindowの縦幅を柔軟にするための修正サイズ */
	public static final int defAIWindowMarginWidth = 10;

	/** スピード(通常) */
	public static final int speedLow = 1;
	/** スピード(中速)  */
	public static final int speedMiddle = 2;
	/** スピード(X16) */
	public static final int speedHigh = 16;

	/** BGMバッファサイズ(byte)　*/
	public static final int bgmBuffer = 6400;

	/** ステージセレクタ表示タイトル */
	public static final Dimension titleSize = new Dimension(450, 28);

	/** 文字列リソース */
	private static final ResourceBundle stringResources = ResourceBundle
			.getBundle("stringProperties");

	/** プライベートコンストラクタ */
	private ConstParameter() {
		// Private, so no instance can be made outside this class.
		super();
	}

	/**
	 * 文字列の獲得
	 * @param key パラメータ
	 * @return 文字列
	 */
	public static final String getString(String key) {
		// Throws MissingResourceException for an unknown key and NullPointerException for a null
		// key; no default is substituted.
		return stringResources.getString(key);
	}

}
