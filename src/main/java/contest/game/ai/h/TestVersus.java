/*
 * Sets the medium game configuration, then prints what AIcheck.check reports for a fresh TestAI.
 */
package contest.game.ai.h;

import contest.game.GameConst;

import online.dratatro.AIcheck;

/**
 * 動作確認用テストクラスです。
 * 
 *
 */
public class TestVersus {
	
	/**
	 * main
	 * 
	 * @param args コマンドライン引数（未使用）
	 */
	public static final void main(final String[] args) {
		GameConst.updateConfig(GameConst.GameConfig.MEDIUM);
		System.out.println(AIcheck.check(new TestAI()));
	}
	
}
