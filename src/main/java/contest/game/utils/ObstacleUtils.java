/*
 * Turns erase counts into an obstacle count by integer division by a unit, which drops any
 * remainder. For a skill chain, the skill count and pCount are divided separately and then added;
 * otherwise only pCount is used.
 */
package contest.game.utils;

/**
 * ObstacleUtilsクラス
 *
 */
public class ObstacleUtils {

	public static final int OBSTRUCT_UNIT_NORMAL = 2;

	public static final int OBSTRUCT_UNIT_SKILL = 2;

	public static final int OBSTRUCT_UNIT_SKILL_CHAIN = 2;

	protected static long calcCount(long pCount) {
		return pCount / OBSTRUCT_UNIT_NORMAL;
	}

	protected static long calcCountSkill(long pSkillCount) {
		return pSkillCount / OBSTRUCT_UNIT_SKILL;
	}

	protected static long calcCountSkillChain(long pSkillChainCount) {
		return pSkillChainCount / OBSTRUCT_UNIT_SKILL_CHAIN;
	}

	private static long calcAllCountSkill(long pSkillCount, long pSkillChainCount) {
		return calcCountSkill(pSkillCount) + calcCountSkillChain(pSkillChainCount);
	}

	/**
	 * 妨害数を計算する
	 * スキル連鎖の場合はスキル分と連鎖分の合計、それ以外は pCount のみから計算する
	 */
	public static long calcAllCount(long pSkillCount, long pCount, boolean pIsSkillChain) {
		// With every unit at 2, skill 5 and count 7 give 2 + 3 = 5 for a skill chain and 3
		// otherwise; dividing each part separately drops both remainders, so the result is 5
		// rather than 12 / 2 = 6.
		return pIsSkillChain ? calcAllCountSkill(pSkillCount, pCount) : calcCount(pCount);
	}

}
