/*
 * Checks that replaying one turn plays a chain sound for each vanish in either player's list. It
 * swaps in sound layers that only record their index, builds a turn with two vanishes for the
 * first player and one for the second, and steps frames until the manager reports the end.
 */
package contest.game.visual.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import contest.util.resource.Resource;
import contest.util.resource.SoundLayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * リプレイの1ターン分の演出: 連鎖ごとの効果音
 */
class AnimationManagerTest {

	@Test
	void everyVanishOfEitherPlayerPlaysItsChainSound() {
		List<Integer> played = new ArrayList<>();
		// The shared static array is replaced, so every chain sound the manager plays lands in
		// these recorders; all ten slots are filled, so indices 0 and 1 exist.
		Resource.chainSe = new SoundLayer[10];
		for (int i = 0; i < 10; i++) {
			final int index = i;
			Resource.chainSe[i] = new SoundLayer() {
				public void play() {
					played.add(index);
				}

				public void stop() {
				}

				public void close() {
				}

				public void setVolume(double volume) {
				}
			};
		}
		VisualTurnPlayer p1 = new VisualTurnPlayer();
		p1.vList.add(new VisualVanishBlocks());
		p1.vList.add(new VisualVanishBlocks());
		VisualTurnPlayer p2 = new VisualTurnPlayer();
		p2.vList.add(new VisualVanishBlocks());

		AnimationManager manager = new AnimationManager();
		manager.setTimeLine(new VisualTurn(p1, p2, 1, 0, false, 0, 0), 2, 0L, false, 0, 0);
		while (!manager.isEnd()) {
			manager.incrFrame(2);
			manager.playSounds(2);
		}
		// 1P の2連鎖で 0, 1 番、2P の1連鎖で 0 番
		played.sort(null);
		assertEquals(List.of(0, 0, 1), played);
	}
}
