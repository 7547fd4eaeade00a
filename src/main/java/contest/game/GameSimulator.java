/*
 * Runs a two-player match: a driver calls step with both commands until end returns true, then
 * asks getWinnerId, or isDrawInHealthCheck with getWinnerIdWithOnlyScore, for the result. Each
 * step advances both GamePlayer objects in a fixed order, so that one side's chain and sent
 * obstacles reach the other side's gauge and obstacle count. toInputString renders the state for
 * one player.
 */
package contest.game;

import contest.game.visual.model.VisualTurnPlayer;

import java.util.LinkedList;

public class GameSimulator {

	private int turn;
	private GamePlayer player1;
	private GamePlayer player2;

	public boolean requestMustSlow;

	public GameSimulator(long seed) {
		GameConst.init();
		init(seed, false);
	}

	/**
	 * Unlike the one-argument constructor, this one does not call GameConst.init().
	 */
	public GameSimulator(long seed, boolean isVisual) {
		init(seed, isVisual);
	}

	/** 初期化 */
	public void init(long seed, boolean isVisual) {
		player1 = new GamePlayer(0, seed, isVisual);
		player2 = new GamePlayer(1, seed, isVisual);
		turn = 0;
	}

	/** ターンの始めの処理 */
	public void head() {
		// The counter rises before the players act, so the first step runs as turn 1 and
		// toInputString sees turn 0 only before any step.
		turn++;
		player1.head();
		player2.head();
	}

	/** シュミレータを1タン進める */
	public void step(String cmd1, String cmd2) {
		head();
		// Pending obstacles are delivered before either command is applied: PACK mode folds them
		// into this turn's pack, ROW mode drops them onto the field.
		switch (GameConst.OJAMA_DROP_MODE) {
		case PACK:
			player1.addTurnObstacleToPack();
			player2.addTurnObstacleToPack();
			break;

		case ROW:
			player1.dropOjama();
			player2.dropOjama();
			break;
		}
		player1.step(cmd1, turn);
		player2.step(cmd2, turn);
		// Values are crossed: each gauge is updated with the opponent's chain for this turn, and
		// each player receives what the opponent sent, so both steps must finish first.
		player1.updateSkillGauge(player2.getTurnChain());
		player2.updateSkillGauge(player1.getTurnChain());
		player1.addObstacleCount(player2.getSendObstacleNum());
		player2.addObstacleCount(player1.getSendObstacleNum());
		// ゲージ相殺動作
		if (player1.getObstacleCount() > 0
				&& player2.getObstacleCount() > 0) {
			// When both sides owe obstacles, the smaller count cancels out of both; for counts 5
			// and 3, cancelNum is 3 and the results are 2 and 0.
			int cancelNum = Math.min(player1.getObstacleCount(),
					player2.getObstacleCount());
			player1.cancelObstacleCount(cancelNum);
			player2.cancelObstacleCount(cancelNum);
		}
	}

	/** 現在のゲーム状態を確認 */
	public boolean end() {
		if (turn < GameConst.MAX_TURN) {
			return player1.isDead() || player2.isDead();
		} else {
			return true;
		}
	}

	/** ゲームの勝者を取得 */
	public int getWinnerId() {
		// ゲームの勝者を返す 0：先攻勝ち 1：後攻勝ち -1：引き分け
		int winner = -1;
		// Survival decides first; only when both are alive or both are dead does the higher total
		// score win, and equal scores stay at -1.
		if (!player1.isDead() && player2.isDead()) {
			winner = 0;
		} else if (player1.isDead() && !player2.isDead()) {
			winner = 1;
		} else if (player1.getTotalScore() - player2.getTotalScore() > 0) {
			winner = 0;
		} else if (player1.getTotalScore() - player2.getTotalScore() < 0) {
			winner = 1;
		}
		return winner;
	}

	/** 「両ツモ」判定 */
	public boolean isDrawInHealthCheck() {
		// True when survival alone cannot separate the players, so the caller falls back to the
		// score-only winner.
		if (player1.isDead() && player2.isDead()) {
			return true;
		} else if (!player1.isDead() && !player2.isDead()) {
			return true;
		} else {
			return false;
		}
	}

	/** 両ツモチェック用のスコアからゲームの勝者を返す */
	public int getWinnerIdWithOnlyScore() {
		// ゲームの勝者を返す 0：先攻勝ち 1：後攻勝ち -1：引き分け
		int winner = -1;
		if (player1.getTotalScore() - player2.getTotalScore() > 0) {
			winner = 0;
		} else if (player1.getTotalScore() - player2.getTotalScore() < 0) {
			winner = 1;
		}
		return winner;
	}

	/** ゲームの概要を取得 */
	public String getDescription(String name1, String name2) {
		String player1Status = player1.isDead() ? "DEAD " : "ALIVE";
		String player2Status = player2.isDead() ? "DEAD " : "ALIVE";
		// 例 0001 VS 0002
		// DEAD STAT ALIVE
		//	10000 SCORE	  280
		//		 3 CHAIN 	1
		return name1 + " VS " + name2 + "\n" + player1Status + " STAT "
				+ player2Status + "\n"
				+ String.format("%10d SCORE %10d\n", player1.getTotalScore(),
						player2.getTotalScore())
				+ String.format("%10d CHAIN %10d\n", player1.getMaxChain(),
						player2.getMaxChain());
	}

	/** 現在のゲーム状態を文字列で取得(プレイヤーの選択) */
	public String toInputString(int id, long time, long opTime) {
		assert id == 0 || id == 1;

		GamePlayer p1 = id == 0 ? player1 : player2;
		GamePlayer p2 = id == 0 ? player2 : player1;

		StringBuilder sb = new StringBuilder();

		// The pack list is prepended only before the first step and is always taken from player1,
		// whichever id asks.
		if (turn == 0) {
			sb.append(this.player1.getGamePackListString());	// packlist
		}

		sb.append(turn).append("\n");
		sb.append(time).append("\n");
		sb.append(p1.getObstacleCount()).append("\n");
		sb.append(p1.getSkillGauge().getSkillValueInPoints()).append("\n");
		sb.append(p1.getTotalScore()).append("\n");
		sb.append(p1.getField().toString());
		sb.append(opTime).append("\n");
		sb.append(p2.getObstacleCount()).append("\n");
		sb.append(p2.getSkillGauge().getSkillValueInPoints()).append("\n");
		sb.append(p2.getTotalScore()).append("\n");
		sb.append(p2.getField().toString());

		return sb.toString();
	}

	/** 現在のターンを取得 */
	public int getTurn() {
		return turn;
	}

	/////////////
	// ビジュアライズ用

	public VisualTurnPlayer[] getVisualTurnPlayer() {

		// Returns null until both players hold a command, so callers must check before a turn has
		// been played.
		if(player1.getCommand() == null || player2.getCommand() == null){
			return null;
		}
		LinkedList<VisualTurnPlayer> list = new LinkedList<VisualTurnPlayer>();
		list.add(player1.getVisualTurnPlayer());
		list.add(player2.getVisualTurnPlayer());
		return list.toArray(new VisualTurnPlayer[0]);
	}

	public void setThinkTimeLeft(long time0, long time1) {
		player1.getField().setThinkTimeLeft(time0);
		player2.getField().setThinkTimeLeft(time1);
	}

	public void setTimeoutStatus(boolean time0, boolean time1, boolean slow0,
			boolean slow1) {
		player1.getField().setTimeoutStatus(time0, slow0);
		player2.getField().setTimeoutStatus(time1, slow1);
	}

	/////////////

	public Command getCommand(int id) {
		assert id == 0 || id == 1;
		if (id == 0) {
			return this.player1.getCommand();
		} else {
			return this.player2.getCommand();
		}
	}

}
