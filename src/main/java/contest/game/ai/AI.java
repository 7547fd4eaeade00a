package contest.game.ai;

/**
 * すべてのプレイヤーの基底クラス
 */
public abstract class AI {

	/**
	 * 試合開始前の初期化
	 * @param seed 乱数のシード値
	 * @return 初期化に成功すればtrue
	 */
	public abstract boolean init(long seed);

	/**
	 * 1ターン分の入力から手を返す。nullか空文字は応答なしを表す
	 * @param input ゲーム入力
	 * @return 出力
	 */
	public abstract String think(String input);

	/**
	 * AI名。上書きしなければクラスの単純名
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * 終了処理。上書きしなければ何もしない
	 */
	public void close() {
	}
}
