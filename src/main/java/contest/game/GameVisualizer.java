/*
 * Records one player's turn for visualisation. head starts a fresh VisualTurnPlayer and clears the
 * buffers; addGridList, addVanishBlocks and addVisualList collect grid snapshots and animations
 * during the turn; tail copies them into the record with the final height and death flags. head
 * must come before tail each turn, since tail appends to whatever record head created.
 */
package contest.game;

import contest.game.enums.GameGrid;
import contest.game.visual.model.ExplodingBlock;
import contest.game.visual.model.VanishingBlock;
import contest.game.visual.model.VisualTurnPlayer;
import contest.game.visual.model.VisualVanishBlocks;
import contest.game.visual.model.VisualX;

import java.util.LinkedList;

public class GameVisualizer {

	private VisualTurnPlayer visualTurnPlayer = new VisualTurnPlayer();
	private LinkedList<VisualX> visualList = new LinkedList<VisualX>();
	private LinkedList<GameGrid[][]> gridList = new LinkedList<GameGrid[][]>();

	public VisualTurnPlayer getVisualTurnPlayer() {
		return visualTurnPlayer;
	}

	public void addVisualList(VisualX x) {
		visualList.add(x);
	}

	public void head(long setScore, long setChain, int setObstacle,
			long thinkTimeLeft, SkillGauge setSkillGauge) {
		visualTurnPlayer = new VisualTurnPlayer();
		visualTurnPlayer.initialScore = setScore;
		visualTurnPlayer.maxChain = setChain;
		visualTurnPlayer.initialObstacle = setObstacle;
		visualTurnPlayer.thinkTimeLeft = thinkTimeLeft;
		visualTurnPlayer.setSkillGauge(setSkillGauge);
		visualList.clear();
		gridList.clear();
	}

	public void tail(int setHeight, boolean setIsDead,
			boolean setIsBlockOverflowed) {
		visualTurnPlayer.vList.addAll(visualList);
		visualTurnPlayer.addAllGridSeq(gridList);
		visualTurnPlayer.height = setHeight;
		visualTurnPlayer.isDead = setIsDead;
		visualTurnPlayer.isBlockOverflowed = setIsBlockOverflowed;
	}

	public void addGridList(GameGrid[][] setGrid) {
		// Each cell is cloned into a new array, so later changes to the live field do not alter
		// the stored snapshot.
		GameGrid[][] tGrid = new GameGrid[setGrid.length][setGrid[0].length];
		for (int i = 0; i < setGrid.length; i++) {
			for (int j = 0; j < setGrid[i].length; j++) {
				tGrid[i][j] = setGrid[i][j].clone();
			}
		}
		gridList.add(tGrid);
	}

	public void addVanishBlocks(GameGrid[][] vanishBlocks, int chain,
			long scores, int obstacles) {
		VisualVanishBlocks anib = new VisualVanishBlocks();
		for (int r = 0; r < vanishBlocks.length; r++) {
			for (int c = 0; c < vanishBlocks[r].length; c++) {
				// Only cells marked for erasure become animations: exploding if they are also
				// marked to explode, otherwise vanishing.
				if (vanishBlocks[r][c].getWillErased()) {
					if (vanishBlocks[r][c].getWillExplode()) {
						anib.addAnimationBlock(new ExplodingBlock(r, c));
					} else {
						anib.addAnimationBlock(new VanishingBlock(r, c));
					}
				}
			}
		}
		anib.setScores(chain, scores, obstacles);
		visualList.add(anib);
	}

	/**
	 * Clears the buffers but, unlike head, keeps the current record.
	 */
	public void reset() {
		visualList.clear();
		gridList.clear();
	}

}
