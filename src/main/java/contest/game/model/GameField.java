/*
 * Simulates one player's grid in a number-matching game: packs of numbered blocks are dropped in,
 * cells whose numbers add up to GameConst.TARGET_NUMBER are erased in chains, and score, chain
 * length and obstacle counts are kept per turn and overall. head clears the per-turn counters.
 * runCommandPack, runCommandSkill, appendOjamaRow and step then add to those counters, and tail
 * reports the end of the turn. step repeats fall, mark, score and erase until a pass marks
 * nothing. Marking only sets flags on GameGrid cells and fills the shared ojama set, which scoring
 * reads before erase clears both. When a visualizer is present, each stage also pushes grid
 * snapshots and animation events to it.
 */
package contest.game.model;

import contest.game.Command;
import contest.game.GameConst;
import contest.game.GamePackGenerator;
import contest.game.GameVisualizer;
import contest.game.SkillGauge;
import contest.game.enums.GameBlock;
import contest.game.enums.GameGrid;
import contest.game.enums.GamePack;
import contest.game.enums.State;
import contest.game.utils.GridUtils;
import contest.game.utils.ObstacleUtils;
import contest.game.utils.ScoreUtils;
import contest.game.visual.model.FallingBlock;
import contest.game.visual.model.VisualFallBlocks;
import contest.game.visual.model.VisualTurnPlayer;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Optional;

public class GameField {
	/**
	 * Indexed [y][x] with y = 0 as the bottom row, because falling moves cells toward lower y;
	 * rows from FIELD_HEIGHT up to allheight - 1 sit above the visible field and receive new
	 * packs.
	 */
	protected GameGrid[][] grid;
	/**
	 * Wall cells marked during the current erase pass; being a set, a wall touched by several
	 * erased cells counts once in calcScoreSwitch. Cleared by erase and reset.
	 */
	private HashSet<GameGrid> willErasedOjamaList = new HashSet<>();
	/**
	 * scoreMode selects how calcScoreSwitch counts erased cells.
	 */
	private int highest, scoreMode;
	private State state;
	/**
	 * fireCount counts turns whose combined score reached TURN_SCORE_THRESHOLD, and it is fed into
	 * every later score calculation.
	 */
	private int allheight = 19, fireCount;
	private long totalScore, maxChain;
	/**
	 * turnUseObstacle grows by a full row width each time appendOjamaRow runs, and is added to
	 * turnObstacle when vanish events are reported.
	 */
	protected long turnScore, turnSkillScore, turnObstacle, turnUseObstacle;
	protected int turnChain;
	private long thinkTimeLeft;
	/**
	 * Every visual call goes through this Optional, so an empty one turns off animation without
	 * changing the simulation; the null returns from the getters below are accepted by
	 * fallAllAddTo.
	 */
	Optional<GameVisualizer> visualizer;


	public GameField(boolean withVisualizer) {
		if (withVisualizer) {
			visualizer = Optional.of(new GameVisualizer());
		} else {
			visualizer = Optional.empty();
		}
	}

	public void init(int scoreMode) {
		this.scoreMode = 0;
		// The grid is allocated once here; reset then clears the cells in place and restores the
		// counters, the state and the visualizer.
		grid = new GameGrid[allheight][GameConst.FIELD_WIDTH];
		for (int y = 0; y < allheight; ++y) {
			for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
				grid[y][x] = new GameGrid(0);
			}
		}
		reset();
	}

	public void setState(State state) {
		this.state = state;
	}

	public long getMaxChain() {
		return maxChain;
	}

	public long getTotalScore() {
		return totalScore;
	}

	public long getThinkTimeLeft() {
		return thinkTimeLeft;
	}

	private class Position {
		public int x, y;

		Position(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public boolean isValid() {
			return (0 <= x && x < GameConst.FIELD_WIDTH && 0 <= y && y < allheight);
		}

		/**
		 * Returns the up to eight surrounding cells, so edge and corner cells get only five or
		 * three.
		 */
		public LinkedList<Position> getNeighbour() {
			LinkedList<Position> list = new LinkedList<>();

			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					if (i == 0 && j == 0) {
						continue;
					}
					Position nextPos = new Position(x + i, y + j);
					if (nextPos.isValid()) {
						list.add(nextPos);
					}
				}
			}
			return list;
		}
	}

	private Optional<GameGrid> positionToGrid(Position pos) {
		if (pos.isValid()) {
			return Optional.of(grid[pos.y][pos.x]);
		} else {
			return Optional.empty();
		}
	}

	/**
	 * True when the two positions differ by at most one on each axis but are not the same cell,
	 * which covers diagonals.
	 */
	private boolean isNextTo(Position pos1, Position pos2) {
		int dx = pos1.x - pos2.x;
		int dy = pos1.y - pos2.y;
		return (-1 <= dx && dx <= 1) &&
				(-1 <= dy && dy <= 1) &&
				(!(dx == 0 && dy == 0));
	}

	/**
	 * Cells that are not erasable are skipped silently. A cell can be counted more than once, and
	 * those repeats feed the doubled count used in scoring.
	 */
	private void registerEraseBlock(Position pos) {
		positionToGrid(pos).filter(GameGrid::isErasable).ifPresent(GameGrid::increaseErasedCount);
	}

	private void registerEraseBlockSkill(Position pos) {
		positionToGrid(pos).filter(GameGrid::isErasable).ifPresent(GameGrid::setErasedBySkill);
	}

	private void setWillExplode(Position pos) {
		positionToGrid(pos).filter(GameGrid::isErasable).ifPresent(GameGrid::setWillExplode);
	}

	private void resetTurn() {
		turnScore = 0;
		turnSkillScore = 0;
		turnChain = 0;
		turnObstacle = 0;
		turnUseObstacle = 0;
	}

	private int countWillErasedBlock() {
		return GridUtils.countWillErased(grid);
	}

	private int countWillErasedBySkill() {
		return GridUtils.countWillErasedBySkill(grid);
	}

	private boolean willErasedIsEmpty() {
		return GridUtils.willNotErase(grid);
	}

	private int getEraseDoubledCount() {
		return GridUtils.sumEraseCount(grid);
	}


	public void runCommandPack(Command command, GamePackGenerator g) {
		GamePack p = g.getCurrent();
		p.rotate(command.getRotate());
		append(p, command.getPosition());
	}

	private void addGridList() {
		visualizer.ifPresent(v -> v.addGridList(grid));
	}

	/**
	 * Marks every explosive cell and its erasable neighbours. If nothing is marked, the turn gets
	 * no skill score. The skill score is stored in turnSkillScore so that step adds it to the
	 * total and to the obstacle count.
	 */
	public void runCommandSkill() {
		makeEraseListSkill();
		if (willErasedIsEmpty()) {
			return;
		}
		turnSkillScore = ScoreUtils.calcScoreSkill(countWillErasedBySkill());
		// At this point turnScore is taken as 0; step recomputes turnObstacle with both scores
		// once chains begin.
		turnObstacle = ObstacleUtils.calcAllCount(turnSkillScore, 0, true);
		addVisualVanishEvent(0, turnSkillScore, turnObstacle + turnUseObstacle);
		erase();
	}


	/**
	 * Clears the turn counters before any command runs, so chain, score and obstacle values
	 * describe this turn only.
	 */
	public void head(int obstacle, SkillGauge skillGauge) {
		resetTurn();
		visualizer.ifPresent(v -> v.head(getTotalScore(), getMaxChain(), obstacle, getThinkTimeLeft(), skillGauge));
		addGridList();
	}

	public void step(int renrenBonus, boolean isOjamaMessage) {
		// Settles the blocks placed this turn before the first search, so pairs are judged on the
		// landed positions.
		fallAll();
		for (; ; ) {
			updateHighest();
			makeEraseList();
			if (willErasedIsEmpty()) {
				if (turnChain > maxChain) {
					maxChain = turnChain;
				}
				totalScore += turnScore + turnSkillScore;
				// Applies to the combined turn score. The increased fireCount takes effect in the
				// scoring of later turns.
				if (turnSkillScore + turnScore >= GameConst.TURN_SCORE_THRESHOLD) {
					fireCount++;
				}
				// Any block left in row FIELD_HEIGHT once chains stop ends the game.
				if (!GridUtils.isEmptyLine(grid[GameConst.FIELD_HEIGHT])) {
					state = State.Dead;
				}
				return;
			} else {
				// The first erase in a turn is chain 1, so a turn with no erase leaves turnChain
				// at 0.
				++turnChain;
				long score = calcScoreSwitch(renrenBonus);
				turnScore += score;
				// Recomputed from the running totals, so turnObstacle reflects the whole turn so
				// far and not only this link.
				turnObstacle = ObstacleUtils.calcAllCount(turnSkillScore, turnScore, isOjamaMessage);
				addVisualVanishEvent(turnChain, score, turnObstacle + turnUseObstacle);
				// Erase comes before fallAll so the next pass searches the settled board for
				// follow-up chains.
				erase();
				fallAll();
			}
		}
	}

	public void tail() {
		visualizer.ifPresent(v -> v.tail(getHighest(), isDead(), isBlockFlowed()));
	}

	/**
	 * Scans each column from the bottom. Once an empty cell or a cell about to be erased is seen,
	 * every surviving block above it gets willFall. For example, block, empty, block gives only
	 * the top block willFall.
	 */
	protected void updateFallingStatus() {
		for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
			boolean isFalling = false;
			for (int y = 0; y < allheight; ++y) {
				if (grid[y][x].isBlock()) {
					if (grid[y][x].getWillErased()) {
						isFalling = true;
						grid[y][x].willFall = false;
					} else {
						grid[y][x].willFall = isFalling;
					}
				} else {
					isFalling = true;
					grid[y][x].willFall = false;
				}
			}
		}
	}

	/**
	 * Compacts each column downward while counting gaps below. For example, a column of 0, 3, 0, 5
	 * from the bottom becomes 3, 5, 0, 0: the 3 drops by one and the 5 by two.
	 */
	protected void fallAllAddTo(VisualFallBlocks droppedOjama) {
		for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
			int empty = 0;
			for (int y = 0; y < allheight; ++y) {
				if (grid[y][x].isEmpty()) {
					++empty;
				} else if (empty > 0) {
					if (droppedOjama != null) {
						droppedOjama.addAnimationBlock(new
								FallingBlock(grid[y][x].num, y, x, 0, empty));
					}
					grid[y - empty][x].num = grid[y][x].num;
					grid[y][x].num = 0;
				}
			}
		}
	}

	protected void fallAll() {
		if (visualizer.isPresent()) {
			VisualFallBlocks droppedOjama = new VisualFallBlocks();
			fallAllAddTo(droppedOjama);
			visualizer.get().addVisualList(droppedOjama);
		} else {
			fallAllAddTo(null);
		}
	}

	/**
	 * The adjacency and bounds checks come before positionToGrid(...).get(), so get never runs on
	 * an empty Optional.
	 */
	private boolean isErasedPair(Position pos1, Position pos2) {
		if (!isNextTo(pos1, pos2)) {
			return false;
		}
		if (!pos1.isValid()) {
			return false;
		}
		if (!pos2.isValid()) {
			return false;
		}
		int pair = positionToGrid(pos1).get().num + positionToGrid(pos2).get().num;
		return (pair == GameConst.TARGET_NUMBER);
	}

	private void registerErasePair(Position pos1, Position pos2) {
		registerEraseBlock(pos1);
		registerEraseBlock(pos2);
		if (GameConst.ERASE_OJAMA_MODE != GameConst.EraseOjamaMode.NONE) {
			addOjamaToEraseList(pos1.x, pos1.y, pos2.x - pos1.x, pos2.y - pos1.y);
		}
	}

	private void registerIfErased(Position pos1, Position pos2) {
		if (isErasedPair(pos1, pos2)) {
			registerErasePair(pos1, pos2);
		}
	}

	/**
	 * Each erasable cell checks only the cells above it, to its lower right, right and upper
	 * right. Together with the opposite checks made from the other cell, every adjacent pair is
	 * tested once.
	 */
	private void makeEraseListNeighbourOnly() {
		for (int y = 0; y < allheight; ++y) {
			for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
				Position pos1 = new Position(x, y);
				positionToGrid(pos1).filter(GameGrid::isErasable).ifPresent(e -> {
					Position pos2;
					{
						pos2 = new Position(pos1.x + 0, pos1.y + 1);
						registerIfErased(pos1, pos2);
					}
					{
						pos2 = new Position(pos1.x + 1, pos1.y - 1);
						registerIfErased(pos1, pos2);
						pos2 = new Position(pos1.x + 1, pos1.y + 0);
						registerIfErased(pos1, pos2);
						pos2 = new Position(pos1.x + 1, pos1.y + 1);
						registerIfErased(pos1, pos2);
					}
				});
			}
		}
	}

	/**
	 * A cell equal to the target erases on its own. A smaller cell starts a run in four
	 * directions, right, up and both right diagonals, and the recursive search marks the run only
	 * when its sum hits the target exactly. Cells above the target start no run.
	 */
	private void makeEraseListLine() {
		for (int y = 0; y < allheight; ++y) {
			for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
				if (grid[y][x].num == GameConst.TARGET_NUMBER) {
					grid[y][x].increaseErasedCount();
					if (GameConst.ERASE_OJAMA_MODE != GameConst.EraseOjamaMode.NONE) {
						addOjamaToEraseList(x, y, 1, 0);
						addOjamaToEraseList(x, y, 0, 1);
						addOjamaToEraseList(x, y, 1, 1);
						addOjamaToEraseList(x, y, 1, -1);
					}
				} else if (grid[y][x].num < GameConst.TARGET_NUMBER) {
					recursiveEraseSearch(x, y, 0, 1, 0);
					recursiveEraseSearch(x, y, 0, 0, 1);
					recursiveEraseSearch(x, y, 0, 1, 1);
					recursiveEraseSearch(x, y, 0, 1, -1);
				}
			}
		}
	}

	protected void updateHighest() {
		highest = GridUtils.height(grid);
	}

	/**
	 * updateFallingStatus must follow marking because it reads the willErased flags set here.
	 */
	protected void _makeEraseList() {

		switch (GameConst.ERASE_CONDITION_MODE) {
			case NEIGHBOUR_ONLY:
				makeEraseListNeighbourOnly();
				break;
			case LINE:
				makeEraseListLine();
				break;
			default:
				break;
		}
		updateFallingStatus();
	}

	protected void makeEraseList() {
		_makeEraseList();
	}

	/**
	 * An explosive cell marks itself and its up to eight erasable neighbours for skill erasure.
	 */
	protected void _makeEraseListSkill() {
		for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
			for (int y = 0; y < allheight; ++y) {
				Position position = new Position(x, y);
				positionToGrid(position).filter(GameGrid::isExplosive).ifPresent(g -> {
					g.setErasedBySkill();
					g.setWillExplode();
					position.getNeighbour().forEach(this::registerEraseBlockSkill);
				});
			}
		}
		updateFallingStatus();
	}

	protected void makeEraseListSkill() {
		_makeEraseListSkill();
	}

	/**
	 * Score and obstacle are narrowed to int for the visualizer.
	 */
	private void addVisualVanishEvent(int chain, long score, long obstacle) {
		visualizer.ifPresent(v -> {
			v.addGridList(grid);
			v.addVanishBlocks(grid, chain, (int) score, (int) obstacle);
		}
		);
	}


	/**
	 * Adds this cell to the running sum along (dx, dy). Below 10 it steps on and marks this cell
	 * only if the rest of the run reaches exactly 10. Exactly 10 ends the run and marks it. Above
	 * 10, reaching the edge, or an empty cell marks nothing.
	 */
	private boolean recursiveEraseSearch(int x, int y, int sum, int dx, int dy) {
		if (grid[y][x].isEmpty()) {
			return false;
		}
		int tempsum;
		if ((tempsum = sum + grid[y][x].num) < GameConst.TARGET_NUMBER) {
			if (x + dx < GameConst.FIELD_WIDTH && y + dy < allheight && x + dx >= 0 && y + dy >= 0) {
				if (recursiveEraseSearch(x + dx, y + dy, tempsum, dx, dy)) {
					grid[y][x].increaseErasedCount();
					addOjamaToEraseList(x, y, dx, dy);
					return true;
				}
				return false;
			} else {
				return false;
			}
		} else if (tempsum == GameConst.TARGET_NUMBER) {

			grid[y][x].increaseErasedCount();
			addOjamaToEraseList(x, y, dx, dy);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * NEIGHBOUR marks every wall in the eight surrounding cells. EXTEND marks only the walls one
	 * step forward and one step back along the run direction.
	 */
	private void addOjamaToEraseList(int x, int y, int dx, int dy) {
		switch (GameConst.ERASE_OJAMA_MODE) {
			case NEIGHBOUR:
				for (int i = -1; i <= 1; ++i) {
					for (int j = -1; j <= 1; ++j) {
						if (!(i == 0 && j == 0)) {
							if (x + i < GameConst.FIELD_WIDTH && y + j < allheight && x + i >= 0 && y + j >= 0) {
								if (grid[y + j][x + i].isWall()) {
									grid[y + j][x + i].increaseErasedCount();
									willErasedOjamaList.add(grid[y + j][x + i]);
								}
							}
						}
					}
				}
				break;
			case EXTEND:
				// Runs twice, flipping the direction after the first pass so that both ends of the
				// run are checked.
				for (int i = 0; i < 2; ++i) {
					if (x + dx < GameConst.FIELD_WIDTH && y + dy < allheight && x + dx >= 0 && y + dy >= 0) {
						if (grid[y + dy][x + dx].isWall()) {
							grid[y + dy][x + dx].increaseErasedCount();
							willErasedOjamaList.add(grid[y + dy][x + dx]);
						}
					}
					dx = -dx;
					dy = -dy;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clears every flagged cell without moving anything; the caller runs fallAll afterwards.
	 */
	private void erase() {
		for (int y = 0; y < grid.length; ++y) {
			for (int x = 0; x < grid[y].length; ++x) {
				if (grid[y][x].getWillErased()) {
					grid[y][x].erase();
				}
			}
		}
		willErasedOjamaList.clear();
	}

	public boolean isDead() {
		return state == State.Dead || state == State.BlockOverflow ||
				state == State.StepTimeout || state == State.GameTimeout;
	}

	public boolean isBlockFlowed() {
		return state == State.BlockOverflow;
	}

	public int getHighest() {
		return highest;
	}

	public void reset() {
		for (int y = 0; y < allheight; ++y) {
			for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
				grid[y][x].reset();
			}
		}
		highest = 0;
		totalScore = 0;
		maxChain = 0;
		fireCount = 0;
		turnScore = 0;
		turnSkillScore = 0;
		turnObstacle = 0;
		turnUseObstacle = 0;
		turnChain = 0;
		state = State.Continue;
		// Restores the initial think-time budget for the next game.
		thinkTimeLeft = 180000L;
		willErasedOjamaList.clear();
		visualizer.ifPresent(GameVisualizer::reset);
	}

	/**
	 * Places each block at row 17 + b.y in column offsetX + b.x. A block with a nonzero number
	 * outside the columns sets BlockOverflow, while an empty block outside them is dropped. Blocks
	 * fall later, in step.
	 */
	protected void append(GamePack g, int offsetX) {
		for (GameBlock b : g.getList()) {
			if (offsetX + b.x >= 0 && offsetX + b.x < GameConst.FIELD_WIDTH) {
				grid[17 + b.y][offsetX + b.x].num = b.num;
			} else if (b.num > 0) {
				state = State.BlockOverflow;
			}
		}
		updateFallingStatus();
		addVisualVanishEvent(0, 0, turnUseObstacle);
	}

	public void appendOjamaRow() {
		for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
			// Overwrites the top row with walls, whose value of TARGET_NUMBER + 1 can never join a
			// sum, and then drops them onto the stack.
			grid[allheight - 1][x].num = GameConst.TARGET_NUMBER + 1;
		}
		updateFallingStatus();
		fallAllAddTo(getDroppedOjama());
		turnUseObstacle += GameConst.FIELD_WIDTH;
		addVisualVanishEvent(0, 0, turnUseObstacle);
	}

	/**
	 * Prints every row from top to bottom and marks row FIELD_HEIGHT, the row checked for death in
	 * step.
	 */
	public void debugPrint() {
		for (int y = allheight - 1; y >= 0; --y) {
			for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
				System.out.print(grid[y][x].num + (grid[y][x].num < 10 ? "  " : " "));
			}
			if (y == GameConst.FIELD_HEIGHT) {
				System.out.print(" --");
			}
			System.out.println();
		}
		System.out.println("//////////");
	}

	/**
	 * Outputs only the visible rows below FIELD_HEIGHT, top row first, ending with an END line.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int y = GameConst.FIELD_HEIGHT - 1; y >= 0; --y) {
			for (int x = 0; x < GameConst.FIELD_WIDTH; ++x) {
				sb.append(grid[y][x].num);
				sb.append(x < GameConst.FIELD_WIDTH - 1 ? " " : "\n");
			}
		}
		sb.append("END\n");
		return sb.toString();
	}

	private long calcScoreSwitch(int renrenBonus) {
		return calcScoreSwitch(turnChain, renrenBonus);
	}

	/**
	 * In mode 0, cells marked by several pairs or runs are counted once per mark, and walls are
	 * added unless OJAMA_SCORE_MODE is IGNORE. In other modes, each marked cell is counted once,
	 * and walls are subtracted when they are to be ignored.
	 */
	protected long calcScoreSwitch(int chain, int renrenBonus) {
		if (scoreMode == 0) {
			int erasedCnt = getEraseDoubledCount();
			if (GameConst.OJAMA_SCORE_MODE == GameConst.OjamaScoreMode.IGNORE) {
				return calcScore(erasedCnt, chain, renrenBonus);
			}
			return calcScore(erasedCnt + willErasedOjamaList.size(), chain, renrenBonus);
		} else {
			int erasedCnt = countWillErasedBlock();
			if (GameConst.OJAMA_SCORE_MODE == GameConst.OjamaScoreMode.IGNORE) {
				return calcScore(erasedCnt - willErasedOjamaList.size(), chain, renrenBonus);
			}
			return calcScore(erasedCnt, chain, renrenBonus);
		}
	}

	private long calcScore(int erasedCount, int chain, int renrenBonus) {
		return ScoreUtils.calcScore(erasedCount, chain, renrenBonus, false, fireCount, GameConst.SCORE_MODE);
	}

	public int getSendObstacleNum() {
		return (int) turnObstacle;
	}

	public int getTurnChain() {
		return turnChain;
	}

	public VisualTurnPlayer getVisualTurnPlayer() {
		if (visualizer.isPresent()) {
			return visualizer.get().getVisualTurnPlayer();
		}
		return null;
	}

	public VisualFallBlocks getDroppedOjama() {
		if (visualizer.isPresent()) {
			return visualizer.get().getVisualTurnPlayer().droppedOjama;
		}
		return null;
	}


	public void setThinkTimeLeft(long v) {
		thinkTimeLeft = v;
	}

	/**
	 * A game timeout takes priority over a step timeout. If neither flag is set, the state is left
	 * unchanged.
	 */
	public void setTimeoutStatus(boolean isStepTimeout, boolean isGameTimeout) {
		if (isGameTimeout) {
			state = State.GameTimeout;
		} else if (isStepTimeout) {
			state = State.StepTimeout;
		}
	}
}
