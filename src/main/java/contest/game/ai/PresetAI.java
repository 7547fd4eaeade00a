/*
 * Registry of built-in AI classes by name; the LinkedHashMap iterates in insertion order:
 * RandomFall, NormalAI, NoneAI.
 */
package contest.game.ai;

import contest.game.ai.h.h.NormalAI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 組み込みAIの一覧。名前で選ぶとプロセスの代わりにこのクラスが使われる
 */
public class PresetAI {
	public static final Map<String, Class<? extends AI>> list = new LinkedHashMap<>();

	static {
		list.put("RandomFall", RandomFall.class);
		list.put("NormalAI", NormalAI.class);
		list.put("NoneAI", NoneAI.class);
	}

	private PresetAI() {
	}
}
