/*
 * Runs a series of matches between two AIs on this machine and shows progress in optional text
 * areas. Each turn, the simulator produces one input per player. Both think calls run at the same
 * time, and the simulator then steps on both outputs while per-match think time is added up. A
 * match ends when the game ends, an AI gives no output, or an AI runs over the time limit. The
 * series ends after the requested number of matches or once one side has a majority. After that, a
 * GameResult is built and written out. close() can stop the loop from another thread through the
 * volatile isEnd flag.
 */
package contest.game;

import contest.game.ai.AI;
import contest.game.ai.PlayerProcess;
import contest.game.ai.PresetAI;
import contest.util.ui.ContestTextArea;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import online.ExecutorUtil;

/**
 * ゲーム実行クラス
 */
public class GameLocal {

  /**
   * ゲーム試合の実行結果
   */
  private GameResult result = null;

  /**
   * 試合情報
   */
  private final GameInfo gi;

  /**
   * 終了フラグ
   */
  private volatile boolean isEnd;

  /**
   * 実行状態表示テキストエリア
   */
  private final ContestTextArea executionStatus;

  /**
   * 戦況表示テキストエリア
   */
  private final ContestTextArea battleText;

  /**
   * 1Pへの入力表示テキストエリア
   */
  private final ContestTextArea inputText0;

  /**
   * 2Pへの入力表示テキストエリア
   */
  private final ContestTextArea inputText1;

  /**
   * 1Pの出力表示テキストエリア
   */
  private final ContestTextArea outputText0;

  /**
   * 2Pの出力表示テキストエリア
   */
  private final ContestTextArea outputText1;

  /**
   * 対戦の実行
   *
   * @param ai0            AI0の名前
   * @param ai1            AI1の名前
   * @param num            試合数
   * @param randomSeed     乱数のシード値
   * @param executionStatus 実行状態表示テキストエリア
   * @param battleText     戦況表示テキストエリア
   * @param inputText0      ゲーム入力表示テキストエリア
   * @param outputText0     ゲーム結果表示テキストエリア
   * @param aiLogArea0      AIのログ出力
   * @param inputText1      ゲーム入力表示テキストエリア
   * @param outputText1     ゲーム結果表示テキストエリア
   * @param aiLogArea1      AIのログ出力
   */
  public GameLocal(String ai0, String ai1, int num, long randomSeed,
      ContestTextArea executionStatus, ContestTextArea battleText,
      ContestTextArea inputText0, ContestTextArea outputText0, ContestTextArea aiLogArea0,
      ContestTextArea inputText1, ContestTextArea outputText1, ContestTextArea aiLogArea1, boolean aiDebugMode) {
    // Every text area may be null; write() skips null areas in the same way.
    if (executionStatus != null) {
      executionStatus.clear();
    }
    if (aiLogArea0 != null) {
      aiLogArea0.clear();
    }
    if (aiLogArea1 != null) {
      aiLogArea1.clear();
    }
    if (battleText != null) {
      battleText.clear();
    }
    String timeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // The seed is zero-padded to 20 digits, so 42 becomes "00000000000000000042". Both process
    // names share this suffix and the timestamp.
    String countStr = String.format("%020d", randomSeed);
    gi = new GameInfo(GameConst.NEW_GAME_CONFIG,
        getProcess("1P_" + timeString + "_" + countStr, ai0, aiLogArea0, aiDebugMode),
        getProcess("2P_" + timeString + "_" + countStr, ai1, aiLogArea1, aiDebugMode),
        num, randomSeed);
    this.executionStatus = executionStatus;
    this.battleText = battleText;
    this.inputText0 = inputText0;
    this.inputText1 = inputText1;
    this.outputText0 = outputText0;
    this.outputText1 = outputText1;
  }

  /**
   * Names that are not keys of PresetAI.list become a PlayerProcess built from the given string.
   * Preset classes are created by reflection. Any Throwable is rethrown unchecked, so a preset
   * that fails makes the GameLocal constructor fail.
   */
  private AI getProcess(String name, String ai, ContestTextArea aiLogArea, boolean aiDebugMode) {
    if (!PresetAI.list.containsKey(ai)) {
      return new PlayerProcess(name, ai, aiLogArea, aiDebugMode);
    }
    try {
      return PresetAI.list.get(ai).newInstance();
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * 実際に対戦を行う
   */
  public void run() {
    gi.init();
    // gi.init() runs first because the simulator is seeded from gi.gameSeed.
    GameSimulator simulator = new GameSimulator(gi.gameSeed);
    long elapsedTime0 = 0;
    long elapsedTime1 = 0;
    List<String> inputList0 = new ArrayList<>();
    List<String> inputList1 = new ArrayList<>();
    List<Long> thinkTimeList0 = new ArrayList<>();
    List<Long> thinkTimeList1 = new ArrayList<>();
    // Each input list starts with the AI's name and then gets one entry per turn. Each think-time
    // list gets one entry per turn.
    inputList0.add(gi.ai0.getName());
    inputList1.add(gi.ai1.getName());

    isEnd = false;
    int battleCount = 0;
    for (; ; ) {
      if (isEnd) {
        break;
      }
      boolean isFailAI0 = false;
      boolean isFailAI1 = false;
      // Converts the time left from ns to ms. With 30 s used, (180e9 - 30e9) / 1e6 gives 150000
      // ms. Each player's own time is passed first and the opponent's second.
      long timeLimitms0 = (GameConst.TIME_LIMIT - elapsedTime0) / 1000000;
      long timeLimitms1 = (GameConst.TIME_LIMIT - elapsedTime1) / 1000000;
      simulator.setThinkTimeLeft(timeLimitms0, timeLimitms1);
      String input0 = simulator.toInputString(0, timeLimitms0, timeLimitms1);
      String input1 = simulator.toInputString(1, timeLimitms1, timeLimitms0);
      write(inputText0, input0);
      write(inputText1, input1);
      /**
       * AI思考を動かすためのスレッドクラス
       */
      class ThinkThread implements Runnable {

        public String output = null;
        public long thinkTime;
        private final String input;
        private final AI player;

        public ThinkThread(String input, AI player) {
          this.input = input;
          this.player = player;
        }

        @Override
        public void run() {
          long start = System.nanoTime();
          try {
            this.output = player.think(input);
          } catch (Exception e) {
            output = null;
          }
          // An exception or empty output is charged TIME_LIMIT plus 1 ms. Because elapsed time is
          // never negative, the later isTimeover check is then always true for that player.
          if (output == null || output.isEmpty()) {
            thinkTime = GameConst.TIME_LIMIT + 1000 * 1000;
          } else {
            thinkTime = System.nanoTime() - start;
          }
        }
      }
      ThinkThread th0 = new ThinkThread(input0, gi.ai0);
      ThinkThread th1 = new ThinkThread(input1, gi.ai1);
      // Both tasks are started before either one is awaited, so the AIs think concurrently. The
      // output and thinkTime fields are read only after both get() calls return. If get throws,
      // the elapsed times are not updated this turn.
      try {
        Future<?> future0 = ExecutorUtil.start(th0);
        Future<?> future1 = ExecutorUtil.start(th1);
        future0.get();
        future1.get();
        elapsedTime0 += th0.thinkTime;
        elapsedTime1 += th1.thinkTime;
      } catch (Exception e) {
        e.printStackTrace();
      }

      write(outputText0, th0.output);
      write(outputText1, th1.output);

      // The simulator steps only when both outputs are non-null. The move it records is the
      // command as the simulator stored it. If either output is null, a side with null, empty or
      // bare line-break output is marked failed and "0 0\r\n" is recorded in its place.
      if (th0.output != null && th1.output != null) {
        simulator.step(th0.output, th1.output);
        inputList0.add(simulator.getCommand(0).normalizedCommandToString());
        inputList1.add(simulator.getCommand(1).normalizedCommandToString());
      } else {
        isFailAI0 = th0.output == null || th0.output.isEmpty() || th0.output.equals("\n") || th0.output.equals("\r") || th0.output.equals("\r\n");
        if (isFailAI0) {
          inputList0.add("0 0\r\n");
        } else {
          inputList0.add(th0.output);
        }
        isFailAI1 = th1.output == null || th1.output.isEmpty() || th1.output.equals("\n") || th1.output.equals("\r") || th1.output.equals("\r\n");
        if (isFailAI1) {
          inputList1.add("0 0\r\n");
        } else {
          inputList1.add(th1.output);
        }
      }

      thinkTimeList0.add(th0.thinkTime);
      thinkTimeList1.add(th1.thinkTime);
      boolean isTimeover0 = elapsedTime0 > GameConst.TIME_LIMIT;
      boolean isTimeover1 = elapsedTime1 > GameConst.TIME_LIMIT;
      // Match end: report the cause, settle the winner, then either reset for the next match or
      // end the series.
      if (simulator.end() || isFailAI0 || isFailAI1 || isTimeover0 || isTimeover1) {
        if (isFailAI0) {
          write(battleText, "1PのAIから出力が得られませんでした\n");
        }
        if (isFailAI1) {
          write(battleText, "2PのAIから出力が得られませんでした\n");
        }
        if (isTimeover0) {
          write(battleText, "1Pが1試合の時間制限をオーバーしました\n");
        }
        if (isTimeover1) {
          write(battleText, "2Pが1試合の時間制限をオーバーしました\n");
        }

        // The failure and timeover flags go to the simulator before the winner is asked for.
        simulator.setTimeoutStatus(isFailAI0, isFailAI1, isTimeover0, isTimeover1);

        int wp = simulator.getWinnerId();

        String next = "";
        if (simulator.isDrawInHealthCheck()) {
          next = "スコア判定により";
        }
        // Any winner id other than 0 or 1 counts as a draw and adds to neither win count.
        switch (wp) {
          case 0:
            gi.win0++;
            write(battleText, next + "1Pの勝利です");
            break;
          case 1:
            gi.win1++;
            write(battleText, next + "2Pの勝利です");
            break;
          default:
            write(battleText, "引き分けとなります");
        }

        write(battleText,
            String.format("Battle #%d\n%s", battleCount + 1, simulator.getDescription(gi.ai0.getName(), gi.ai1.getName())));

        int gameNum = gi.getAllBattle();
        // |= keeps a true value already set by close(). The series ends once battleCount reaches
        // the planned total.
        isEnd |= ++battleCount >= gameNum; // 全試合完了
        // The majority is gameNum / 2 + 1. With 3 matches, a 2-0 lead stops after 2.
        // setAllBattle(2) then lowers the total, so the check after the loop does not mistake this
        // early finish for an interruption.
        if (gi.win0 >= (gameNum / 2 + 1) || gi.win1 >= (gameNum / 2 + 1)) {
          gi.setAllBattle(battleCount); // 全試合完了（真）
          isEnd = true;
        }
        if (!isEnd) {
          // Each following match is seeded with gameSeed + battleCount, so seed 100 gives 101 for
          // the second match. Both time budgets and both AIs are reset.
          simulator.init(gi.gameSeed + battleCount, false);
          elapsedTime0 = 0;
          elapsedTime1 = 0;
          gi.initAI();
        }
        write(battleText,
            String.format("%s %d - %d %s\n", gi.ai0.getName(), gi.win0, gi.win1, gi.ai1.getName()));
      }
    }
    gi.close();

    // If neither player ran over time and fewer matches were played than the total, the loop was
    // stopped by close(). In that case no result is built and the method returns.
    if (elapsedTime0 <= GameConst.TIME_LIMIT && elapsedTime1 <= GameConst.TIME_LIMIT && battleCount < gi.getAllBattle()) {
      write(executionStatus, "interrupted.");
      return;
    }
    result = new GameResult(gi,
        inputList0.toArray(new String[0]),
        inputList1.toArray(new String[0]),
        thinkTimeList0,
        thinkTimeList1,
        false);
    String winner = "draw";
    if (gi.win1 > gi.win0) {
      winner = gi.ai1.getName() + "_win";
    } else if (gi.win0 > gi.win1) {
      winner = gi.ai0.getName() + "_win";
    }
    // For example, "A-B_2-1_A_win". The winner part is "draw" when the win counts are equal.
    String fileName = gi.ai0.getName() + "-" + gi.ai1.getName() + "_" + gi.win0 + "-" + gi.win1 + "_" + winner;
    result.stagingOutputResult(fileName);
    write(executionStatus, String.format("save file : %s", fileName));
  }

  /**
   * ゲーム実行結果を取得する
   *
   * @return ゲーム実行結果
   */
  public GameResult getResult() {
    return result;
  }

  /**
   * 終了する
   */
  public void close() {
    // The loop checks isEnd only at the top of each turn, so a turn already in progress finishes
    // first.
    isEnd = true;
    gi.close();
  }

  private void write(ContestTextArea ta, String info) {
    if (ta != null) {
      ta.write(info);
    }
  }
}
