/*
 * Holds the game's fixed settings in static fields: player and map counts, field size, scoring,
 * time limits and mode switches. The class cannot be instantiated. GAME_CONFIG is the only field
 * that can change: updateConfig replaces it and re-runs the visual initialisation. The match
 * runners create each GameInfo from NEW_GAME_CONFIG, not from GAME_CONFIG.
 */
package contest.game;

import contest.game.utils.ScoreUtils;
import contest.game.visual.VisualConst;

public class GameConst {
  /** 1 試合に出てくるエスケーパー数 */
  public static final int NUM_ESCAPER = 2;

  /** ゲームに同時に登場するマップ数 */
  public static final int MAP_NUM = 8;

  /** マップの総数 */
  public static final int TRUE_MAP_NUM = 11;

  /** 描画のフレーム間のスリープ時間 */
  public static final int SLEEP_MS_VISUAL = 1000 / 30;

  /** ロードフレーム間のスリープ時間 */
  public static final int SLEEP_MS_LOADING = 10;

  /** キャラクター数 */
  public static final int CHARA_NUM = 15;

  /** BGMの種類 */
  public static final int BGM_NUM = 11;

  /** 後半のBGMの種類数 */
  public static final int FINAL_BGM_NUM = 4;

  /** 連鎖時の効果音 */
  public static final int CHAIN_SE_NUM = 10;

  /** 連鎖時のボイス */
  public static final int CHAIN_VOICE_NUM = 7;

  /** プレイヤーのAIの1試合の思考時間 */
  public static final long TIME_LIMIT = 3 * 60 * 1000 * 1000 * 1000L; // nano second

  /** 新規ゲーム開始時のゲームの種類 */
  public static final GameConfig NEW_GAME_CONFIG = GameConfig.SMALL;

  /** ゲームの種類 */
  public static GameConfig GAME_CONFIG = GameConfig.LARGE;

  /** プレイヤー数 */
  public static final int PERSON = 2;
  /** ブロックの色種類数 */
  public static final int BLOCK_COLOR_NUM = 6;

  /** 連鎖ボーナス値の上限 */
  public static final int MAX_CHAIN_EXP_COUNT = 30;

  /** 連鎖ボーナスの指数の底 */
  public static final int CHAIN_SCORE_EXP_BASE = 2;

  /** 先攻勝ちの場合のフラグ true:先攻勝ち false:後攻勝ち */
  public static final boolean IS_FIRST_WIN = true;

  /** フィールド幅 */
  public static final int FIELD_WIDTH = 10;

  /** フィールド高さ */
  public static final int FIELD_HEIGHT = 16;

  /** 同時操作ブロック数 */
  public static final int PACK_SIZE = 2;

  /** フィールド高さマージン */
  public static final int FIELD_HEIGHT_MARGIN = (PACK_SIZE - 1) / 2 + 1;

  /** 目標の数 */
  public static final int TARGET_NUMBER = 10;

  public static final int EXPLOSIVE_NUMBER = 5;

  /** 最大ターン数 */
  public static final int MAX_TURN = 500;

  /** ブロック配置数の最大値 */
  public static final int MAX_BLOCK_CONTAIN = 4;

  /** ブロック配置数の最小値 */
  public static final int MIN_BLOCK_CONTAIN = 2;

  /** 盤面一杯に埋まらないようにする割合 */
  public static final double BLOCK_RATIO = 0.8;

  /** 魔法を撃てるかのフラグ */
  public static final boolean ENABLE_FIRE_COUNT = false;

  /** ターンスコアの閾値 */
  public static final int TURN_SCORE_THRESHOLD = 10000;

  /** ターン係数の最大値 */
  public static final int TURN_COEF = 1 << 16;

  /** スコアの計算方法 */
  public static final ScoreUtils.ScoreMode SCORE_MODE = ScoreUtils.ScoreMode.S_60;

  /** 同時消し係数 */
  public static final int SIMUL_COEF = 3;

  /** 重みつけ版おじゃまの重み */
  public static final int OBSTRUCT_UNIT = 1;

  public static final int OBSTRUCT_UNIT_OLD = 10 + 4;

  public static final EraseOjamaMode ERASE_OJAMA_MODE = EraseOjamaMode.NONE;

  public static final EraseConditionMode ERASE_CONDITION_MODE = EraseConditionMode.NEIGHBOUR_ONLY;

  public static final OjamaDropMode OJAMA_DROP_MODE = OjamaDropMode.ROW;

  public static final OjamaScoreMode OJAMA_SCORE_MODE = OjamaScoreMode.IGNORE;

  public static final int RATING_CONST = 32;

  private GameConst() {}

  /**
   * Delegates to VisualConst.init, so calling it again repeats that initialisation.
   */
  public static void init() {
    VisualConst.init();
  }

  /**
   * GAME_CONFIG is assigned before init runs, so the initialisation happens after the new setting
   * is in place.
   */
  public static void updateConfig(GameConfig config) {
    GAME_CONFIG = config;
    init();
  }

  public enum OjamaScoreMode {
    IGNORE, COUNT
  }

  public enum OjamaDropMode {
    PACK, ROW
  }


  public enum EraseConditionMode {
    LINE, NEIGHBOUR_ONLY
  }

  public enum EraseOjamaMode {
    NONE, NEIGHBOUR, EXTEND
  }

  /**
   * ゲームの種類
   */
  public enum GameConfig {
    LARGE, MEDIUM, SMALL;
  }
}
