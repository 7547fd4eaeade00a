/*
 * Runs one player's game by joining a seeded pack generator, a field and a skill gauge. step turns
 * each command into a pack placement or a skill use, and any invalid command or unaffordable skill
 * kills the player. Pending obstacles build up in obstacleCount through addObstacleCount and
 * cancelObstacleCount. Depending on OJAMA_DROP_MODE, they go into the current pack or drop as
 * whole rows.
 */
package contest.game;

import contest.game.enums.GamePack;
import contest.game.enums.State;
import contest.game.model.GameField;
import contest.game.visual.model.VisualTurnPlayer;

/**
 * ゲームにアクセスするためのクラス
 */
public class GamePlayer {

  private Integer obstacleCount;

  /**
   * Equal weights, so each number is about equally likely. The generator is given zero wall
   * weight, so it produces walls only later as obstacles.
   */
  private static final int[] numberDistribution = {2, 2, 2, 2};
  private GamePackGenerator gamePackGenerator;
  private GameField field;
  public SkillGauge skillGauge;

  private boolean isVisualize;

  private Command command;

  /**
   * 自分のPlayerIDとシード整数を用いて、GamePlayerクラスを初期化します。
   * 同じシードを指定した場合、GamePack列は等しくなります。
   */
  public GamePlayer(int self_id, long seedA, boolean isVisualize) {
    gamePackGenerator = new GamePackGenerator(seedA, GameConst.MAX_TURN, GameConst.TARGET_NUMBER, GameConst.PACK_SIZE,
        GameConst.BLOCK_RATIO, numberDistribution, 0);
    gamePackGenerator.init();
    this.isVisualize = isVisualize;
    field = new GameField(isVisualize);
    field.init(self_id);
    obstacleCount = 0;
    skillGauge = new SkillGauge();
  }

  /**
   * 溜まっているおじゃまを次のGamePackに追加する
   */
  public void addTurnObstacleToPack() {
    // Clamps to zero because cancelObstacleCount can push the count below zero. In PACK mode any
    // negative surplus is dropped.
    int max = Math.max(0, obstacleCount);
    switch (GameConst.OJAMA_DROP_MODE) {
      // 次のPACKに追加し、入りきらない分は残す
      case PACK:
        if (max > 0)
          max -= gamePackGenerator.addObstacle(gamePackGenerator.peekCurrent(), max);
        // Obstacles that do not fit stay pending for a later pack.
        obstacleCount = max;
        break;
    }
  }

  /**
   * おじゃまの数とスキルゲージの複製をフィールドに渡します。
   */
  public void head() {
    field.head(obstacleCount, skillGauge.clone());
  }

  /**
   * コマンドを受け付け、実際に盤面を操作するメソッドです。
   * また、盤面のシミュレーションも行います。
   */
  public void step(String command, int step) {
    this.command = new Command(command);
    if (this.command.isValid()) {
      if (this.command.isPack()) {
        field.runCommandPack(this.command, gamePackGenerator);
        // The pack command is applied before the field simulation runs for this step.
        field.step(step, false);
      } else if (this.command.isSkill()) {
        if (skillGauge.useSkill()) { // skill ok
          // A skill uses up the current pack without placing it.
          gamePackGenerator.skipCurrent();
          field.runCommandSkill();
          field.step(step, true);
        } else { // skill no!
          field.setState(State.Dead);
        }
      }
    } else { // 不正なコマンドは死亡扱い
      field.setState(State.Dead);
    }
    // Runs after every command, including ones that killed the player.
    field.tail();
  }

  /**
   * そのターンのstep処理が終わったあとに実行する
   */
  public void updateSkillGauge(int turn) {
    skillGauge.update(field.getTurnChain(), turn);
  }

  /**
   * 送信するおじゃまぷよの数
   */
  public int getSendObstacleNum() {
    return field.getSendObstacleNum();
  }

  /**
   * 最後の連鎖数
   */
  public int getTurnChain() {
    return field.getTurnChain();
  }

  /**
   * おじゃまが10個以上溜まっていれば一列落とす
   */
  public void dropOjama() {
    switch (GameConst.OJAMA_DROP_MODE) {
      case ROW:
        // At most one row drops per call, and it costs FIELD_WIDTH obstacles.
        if (obstacleCount >= GameConst.FIELD_WIDTH) {
          field.appendOjamaRow();
          obstacleCount -= GameConst.FIELD_WIDTH;
        }
        break;
    }
  }

  public boolean isDead() {
    return field.isDead();
  }

  public long getTotalScore() {
    return field.getTotalScore();
  }

  public long getMaxChain() {
    return field.getMaxChain();
  }

  public GameField getField() {
    return field;
  }

  public SkillGauge getSkillGauge() {
    return skillGauge;
  }

  public Integer getObstacleCount() {
    return obstacleCount;
  }

  public void addObstacleCount(int obstacleCount) {
    this.obstacleCount += obstacleCount;
  }

  public void cancelObstacleCount(int sentObstacle) {
    this.obstacleCount -= sentObstacle;
  }

  public String getGamePackListString() {
    return gamePackGenerator.toString();
  }

  public Command getCommand() {
    return command;
  }

  public VisualTurnPlayer getVisualTurnPlayer() {
    VisualTurnPlayer player = field.getVisualTurnPlayer();

    GamePack g = gamePackGenerator.peekCurrent();
    if (player == null) {
      // Returns null when the field gives no visual player.
      assert isVisualize || player == null;
      return null;
    } else {
      // Without a current pack, an empty size-2 pack is shown so the preview is never null.
      GamePack next = g == null ? new GamePack(2) : new GamePack(g);
      // Previews the pending obstacles on a new GamePack built from the current one.
      gamePackGenerator.addObstacle(next, obstacleCount);
      player.nextPack = next;
      // Reads the last command, so step must have run first.
      player.setCommand(command.normalizedCommandToString());

      return player;
    }
  }
}
