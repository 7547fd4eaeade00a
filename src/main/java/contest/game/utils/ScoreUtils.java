/*
 * Computes scores. calcScore asks the chosen ScoreMode constant for a base score and, in bonus
 * mode, multiplies it by pState + 1, while calcScoreSkill scores skill-erased cells on a separate
 * exponential curve. S_20 and S_21 double once per chain step up to a cap and then grow linearly.
 * S_21_2 does the same with the erased cells divided by three. S_NEW and S_60 use the truncated
 * power of 13/10 by chain count.
 */
package contest.game.utils;

import java.math.BigInteger;

/**
 * ScoreUtilsクラス
 *
 * ゲームのスコア計算ロジック関係のユーティリティクラス
 */
public class ScoreUtils {

	/* private変数 エリア */

	private static final BigInteger scoreBaseNumerator = new BigInteger("10");
	/**
	 * Used as the dividend: S_NEW and S_60 compute 13^n / 10^n with exact BigInteger arithmetic
	 * before the division truncates.
	 */
	private static final BigInteger scoreBaseDenominator = new BigInteger("13");
	private static final BigInteger skillScoreBase = new BigInteger("2");
	/**
	 * The skill score doubles for every 12 skill-erased cells.
	 */
	private static final int skillScoreExpDivisor = 12;
	private static final BigInteger skillScoreCoeff = new BigInteger("25");

	/* パブリック static メソッド エリア */

	/**
	 * スコアの計算を行う
	 * @param pErasedGridCount 消去したグリッド数
	 * @param pEraseCount 連鎖数
	 * @param pTotalErasedGridCount 累計消去グリッド数
	 * @param pIsBonus ボーナスモードか
	 * @param pState ゲームのモード
	 * @param pMode スコアモード
	 * @return スコア
	 */
	public static long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount, boolean pIsBonus, int pState, ScoreMode pMode) {
		long r = pMode.calcScore(pErasedGridCount, pEraseCount, pTotalErasedGridCount);
		if(pIsBonus) {
			// A base of 40 with pState 2 gives 120, and pState 0 leaves the score unchanged.
			r *= pState + 1;
		}
		return r;
	}

	/**
	 * スキルスコアの計算を行う
	 * @param pWillErasedBySkillCount スキルで削除予定のグリッド数
	 * @return 計算したスコア
	 */
	public static long calcScoreSkill(int pWillErasedBySkillCount) {
		if(pWillErasedBySkillCount <= 0) {return 0;}
		// Computes 25 * 2^(n / 12) in double and truncates it: 12 cells give 50, 24 give 100, and
		// 6 give 35 (25 * 1.414...).
		return (long)(skillScoreCoeff.doubleValue() * Math.pow(skillScoreBase.doubleValue(),  pWillErasedBySkillCount / (double)skillScoreExpDivisor));
	}

	/* サブクラス エリア */

	/**
	 * ScoreModeクラス
	 */
	public enum ScoreMode {
		S_20() {
			/**
			 * 計算を行う
			 */
			@Override
			public long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount) {
				long r = 1;
				// Doubles once per chain step after the first, with at most 29 doublings: chain 1
				// gives 1 and chain 3 gives 4, and chain 0 also gives 1.
				for(int i = 1; i < Math.min(pEraseCount, 30); i++) {
					r *= 2;
				}
				// At chain 30 or below the extra factor is 1; beyond that it grows linearly, so
				// chain 32 gives 2^29 * 3 * cells.
				return r * (Math.max(1, pEraseCount - 30 + 1) * pErasedGridCount);
			}
		},
		S_21() {
			/**
			 * 計算を行う
			 */
			@Override
			public long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount) {
				long r = 1;
				// The cap starts at 30 and rises by one for every 65536 cells erased in total,
				// counting one extra: a total of 65535 already gives 31.
				int l = 30 + (pTotalErasedGridCount + 1) / 65536;

				for(int i = 1; i < Math.min(pEraseCount, l); i++) {
					r *= 2;
				}
				if(pEraseCount > l){
					// Beyond the cap the growth becomes linear: with cap 30, chain 32 gives 2^29 *
					// 3.
					r *= pEraseCount - l + 1;
				}

				return r * pErasedGridCount;
			}
		},
		S_21_2() {
			/**
			 * 計算を行う
			 */
			@Override
			public long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount) {
				long r = 1;
				// Here the erased cells, divided by three with truncation, drive the exponent, and
				// the chain count becomes the multiplier; 8 cells count as 2.
				pErasedGridCount /= 3;
				int l = 30 + (pTotalErasedGridCount + 1) / 65536;

				// The loop starts at 0, so it doubles once per unit: 2 units give 4, one more
				// doubling than S_21 gives for the same count.
				for(int i = 0; i < Math.min(pErasedGridCount, l); i++) {
					r *= 2;
				}
				if(pErasedGridCount > l){
					r *= pErasedGridCount - l + 1;
				}
				return r * pEraseCount;
			}
		},
		S_NEW() {
			/**
			 * 計算を行う
			 */
			@Override
			public long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount) {
				// Computes floor(13^n / 10^n) exactly and multiplies it by half the erased cells,
				// truncated: chain 3 gives 2197 / 1000 = 2, so 10 cells score 10, and chain 0
				// gives a factor of 1.
				return scoreBaseDenominator.pow(pEraseCount).divide(scoreBaseNumerator.pow(pEraseCount)).longValue() *
						(pErasedGridCount / 2);
			}
		},
		S_60() {
			/**
			 * 計算を行う
			 */
			@Override
			public long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount) {
				// The cells only decide whether there is a score at all: any positive count gives
				// floor(1.3^n), so chain 5 gives 3 (3.71...), while zero or negative cells give 0.
				if(pErasedGridCount <= 0) {return 0;}
				return scoreBaseDenominator.pow(pEraseCount).divide(scoreBaseNumerator.pow(pEraseCount)).longValue();
			}
		};

		/**
		 * 計算を行う
		 * @param pErasedGridCount 消去したグリッド数
		 * @param pEraseCount 連鎖数
		 * @param pTotalErasedGridCount 累計消去数
		 * @return 計算結果
		 */
		public abstract long calcScore(int pErasedGridCount, int pEraseCount, int pTotalErasedGridCount);
	}

}
