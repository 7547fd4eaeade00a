/*
 * Holds one match-up between two AIs, with the shared seed, the number of games and the running
 * win counts. init clears the counts and starts both AIs, initAI restarts them between games, and
 * close shuts both down.
 */
package contest.game;

import contest.game.ai.AI;

/**
 * 試合情報(対戦する2つのAI、試合数、シードと勝ち数)
 */
public class GameInfo {
  public final long gameSeed;
  public final GameConst.GameConfig config;
  public final AI ai0;
  public final AI ai1;
  /**
   * Win counts are public and updated by callers; only init resets them.
   */
  public int win0;
  public int win1;
  private int allBattle;

  public GameInfo(GameConst.GameConfig config, AI ai0, AI ai1, int allBattle, long gameSeed) {
    this.config = config;
    this.ai0 = ai0;
    this.ai1 = ai1;
    this.allBattle = allBattle;
    this.gameSeed = gameSeed;
  }

  public AI getAI0() {
    return ai0;
  }

  public AI getAI1() {
    return ai1;
  }

  public int getAllBattle() {
    return allBattle;
  }

  public void setAllBattle(int allBattle) {
    this.allBattle = allBattle;
  }

  /**
   * 勝ち数を消して両AIを起動する
   */
  public void init() {
    win0 = 0;
    win1 = 0;
    initAI();
  }

  /**
   * 次の試合のために両AIを起動し直す
   */
  public void initAI() {
    ai0.init(gameSeed);
    ai1.init(gameSeed);
  }

  public void close() {
    ai0.close();
    ai1.close();
  }
}
