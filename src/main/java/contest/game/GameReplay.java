/*
 * Replays a saved match log. The constructor feeds each player's recorded output through a fresh
 * GameSimulator, turn by turn, and stores one VisualTurn per turn per stage, along with per-stage
 * turn counts and cumulative win, loss and draw tallies. run() then loops, drawing the stored
 * states through VisualRenderer into an off-screen image that the ContestFrame shows. It moves on
 * one turn each time the renderer reports it has finished. The frame's controls only set request
 * fields (play, speed, rewind, end), and the loop acts on them on its next pass.
 */
package contest.game;

import components.ProconWindow;

import contest.game.visual.VisualConst;
import contest.game.visual.VisualRenderer;
import contest.game.visual.model.Digest;
import contest.game.visual.model.VisualTurn;
import contest.game.visual.model.VisualTurnPlayer;
import contest.util.Utils;
import contest.util.parameter.BuildInfo;
import contest.util.parameter.ConstParameter;
import contest.util.resource.Resource;

import frame.ContestFrame;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import online.OnlineUtil;

//リプレイクラス
public class GameReplay {
	private static final boolean isFinal = false;// finalならtrue
	private BufferedImage renderTarget = null;
	private ContestFrame frame = null;
	private int playSpeed = ConstParameter.speedMiddle;

	/**
	 * Target of the next rewind: requestRewindGame sets it and doRewind applies it inside the run
	 * loop.
	 */
	private int gotoTurn;
	private int gotoStage;

	private boolean isPlayFlag = true;// 再生中か否か
	private boolean isReachedFlag;// 最後まで再生済みか否か
	/**
	 * Cleared by the run loop as soon as it performs the rewind.
	 */
	private boolean isResetRequestedFlag;// リセットされたか否か

	private VisualRenderer renderer;// レンダラー
	public final GameInfo gi;

	/**
	 * Checked at the top of each pass of the run loop; requestEnd and close set it to stop the
	 * loop.
	 */
	private boolean isEnd;// プログラムを終了させるフラグ

	/**
	 * The key is the stage index, and each list holds that stage's states in turn order, so a turn
	 * number is a list index.
	 */
	private Map<Integer, List<VisualTurn>> visualTurnListMap;// 状態リスト

	private boolean soundMute;// サウンドのミュートの有無

	private int replayTurn;// 現在のターン数
	private int replayStage;// 現在のステージ数
	private int[] stageTurnNum;// 各ステージのターン数
	/**
	 * These three are cumulative, with one more slot than there are stages: index n holds the
	 * count after n stages, index 0 stays 0, and stage s's own outcome is slot s+1 minus slot s.
	 */
	private int[] win0Num;// 各ステージ終了時のP1の勝数
	private int[] win1Num;// 各ステージ終了時のP2の勝数
	private int[] drawNum;// 各ステージ終了時の引き分け数

	/**
	 * Non-null while the closing turns of a stage play a second time as a digest; while set, the
	 * result display already counts the current stage.
	 */
	private Digest digest;// ダイジェスト

	// AI側で使用する形
	private long gameSeed;// ゲームシード
	/**
	 * When non-null, this one track plays for the whole replay instead of a track chosen per
	 * stage.
	 */
	private Integer bgmSeed;// BGMシード
	/**
	 * When non-null it picks the map header directly; otherwise the header comes from the seed
	 * plus the stage.
	 */
	private Integer mapSeed;// マップシード
	/**
	 * One flag per stage; true means that stage's ending is replayed as a digest.
	 */
	private boolean[] digestArrays;// ダイジェスト指定

	public static class ClientVersionException extends Exception{
		public ClientVersionException(String msg) {
			super(msg);
		}
	}

	// GameReplay実行メソッド
	public static final void start(GameResult g, boolean soundMute) throws ClientVersionException {
		String v = g.currentVersion == null ? "1.2" : g.currentVersion;// バージョン未記録のログは1.2として扱う
		// The version has the form "major.minor", and both parts must equal this client's or the
		// log is refused. For example, on a 1.2 client a 1.3 log asks for an update and a 1.1 log
		// is rejected as too old.
		String[] vc = v.split("\\.");
		int major = Integer.parseInt(vc[0]);
		int minor = Integer.parseInt(vc[1]);
		if(major > BuildInfo.getMajorVersion()) {
			throw new ClientVersionException("お使いのクライアントはバージョン"+BuildInfo.getShortVersion()+"です。\n" + "このログはバージョン"+v+"のクライアントで再生できます。\n" + "webサイトより最新版のクライアントをダウンロードしてください。");
		}else if(major < BuildInfo.getMajorVersion()) {
			throw new ClientVersionException("このログは古いバージョンの対戦ログのため、再生できません。");
		}else if(minor > BuildInfo.getMinorVersion()) {
			throw new ClientVersionException("お使いのクライアントはバージョン"+BuildInfo.getShortVersion()+"です。\n" + "このログはバージョン"+v+"のクライアントで再生できます。\n" + "webサイトより最新版のクライアントをダウンロードしてください。");
		}else if(minor < BuildInfo.getMinorVersion()){
			throw new ClientVersionException("このログは古いバージョンの対戦ログのため、再生できません。");
		}
		// The constructor rebuilds every state up front, run() returns only when its loop ends,
		// and close() then stops sound and releases the frame.
		GameReplay replay = new GameReplay(g, soundMute);

		replay.run();
		replay.close();
	}

	// コンストラクタ
	private GameReplay(GameResult g, boolean soundMute) {
		// 描画定数の初期化(履歴からの再生では対戦がまだ一度も走っていないことがある)
		GameConst.init();
		this.soundMute = soundMute;
		this.gameSeed = g.gameSeed;
		// Digest entries are 1-based stage numbers, so stage 3 sets index 2.
		this.digestArrays = new boolean[g.allBattle];
		Arrays.fill(digestArrays, false);
		if(g.digest != null) {
			for(int digestArray : g.digest) {
				this.digestArrays[digestArray - 1] = true;
			}
		}

		// 描画対象となる物体
		this.renderTarget = new BufferedImage(VisualConst.GAME_WINDOW_WIDTH, VisualConst.GAME_WINDOW_HEIGHT, BufferedImage.TYPE_3BYTE_BGR);
		// レンダラ
		this.renderer = new VisualRenderer(this);
		// ゲーム情報
		this.gi = new GameInfo(g.getGameConfig(), g.getAI0(), g.getAI1(), g.allBattle, g.gameSeed);
		this.bgmSeed = g.bgmSeed;

		// ゲーム情報の初期化
		this.gi.init();
		// ゲーム更新スレッドの停止フラグ
		isEnd = false;
		// 状態リスト
		this.visualTurnListMap = new HashMap<>();

		// 今現在解析しているステージ
		int stage = 0;
		// 今現在のターン数
		int turn = 0;

		boolean finish = false;

		int allBattle = this.gi.getAllBattle();
		this.stageTurnNum = new int[allBattle];// 各ステージのターン数
		// 各ステージ終了時の勝数　n戦目の終了時の勝数 = win[n]
		this.win0Num = new int[allBattle + 1];
		this.win1Num = new int[allBattle + 1];
		this.drawNum = new int[allBattle + 1];
		drawNum[0] = 0;
		win1Num[0] = 0;
		win0Num[0] = 0;

		// 実戦でのオンラインかどうか
		boolean isOnline = g.isOnline;

		// //////////// 現在のステージ//////////////////////////////
		GameSimulator simulator = new GameSimulator(gi.gameSeed, true);

		// 思考残り時間の初期化
		long players_ThinkTimeLeft0 = GameConst.TIME_LIMIT;
		long players_ThinkTimeLeft1 = GameConst.TIME_LIMIT;

		// ai0とai1で発言回数が同じか謎なんで短い方に合わせる
		int turnNum = Math.min(g.thinkTime0.length, g.thinkTime1.length);
		// ターンごとに処理ループ
		turn_loop:for (int turn_loopCount = 0; turn_loopCount < turnNum && !finish; turn_loopCount++) {
			// ////// 入力情報生成
			// AIの発言を取得
			String player0comm = gi.ai0.think(null);
			String player1comm = gi.ai1.think(null);

			if(player0comm == null || player1comm == null) {
				break turn_loop;
			}

			// Logged think times are in nanoseconds, and the simulator gets milliseconds, so
			// 1,500,000,000 ns left becomes 1500 ms.
			long player0_ThinkTimeLeft = players_ThinkTimeLeft0 / 1000000L;
			long player1_ThinkTimeLeft = players_ThinkTimeLeft1 / 1000000L;
			simulator.setThinkTimeLeft(player0_ThinkTimeLeft, player1_ThinkTimeLeft);
			// 残り時間処理
			String inputString0 = simulator.toInputString(0, player0_ThinkTimeLeft, player1_ThinkTimeLeft);
			// Each player's input gives its own remaining time first and the opponent's second.
			String inputString1 = simulator.toInputString(1, player1_ThinkTimeLeft, player0_ThinkTimeLeft);

			// STEPの実行
			simulator.step(player0comm, player1comm);
			// 状態の生成
			saveState(simulator, stage, inputString0, inputString1, players_ThinkTimeLeft0, players_ThinkTimeLeft1,
					g.thinkTime0[turn_loopCount], g.thinkTime1[turn_loopCount], isOnline, false);

			// 思考残り時間の更新
			players_ThinkTimeLeft0 -= g.thinkTime0[turn_loopCount];
			// saveState received the time left before this turn and subtracts the turn's time
			// itself, so its timeout test matches the flags computed below.
			players_ThinkTimeLeft1 -= g.thinkTime1[turn_loopCount];

			// オンライン時の時間制限
			boolean errorToP2 = false;
			boolean errorToP1 = false;

			// errorToP2 means player 0 broke a limit, so the stage goes to player 1; errorToP1 is
			// the reverse. Online, one turn over OnlineUtil.timeoutMilisecond is enough even with
			// budget left.
			if (isOnline) {
				if (g.thinkTime0[turn_loopCount] / 1000000L > OnlineUtil.timeoutMilisecond) {
					errorToP2 = true;
				}
				if (g.thinkTime1[turn_loopCount] / 1000000L > OnlineUtil.timeoutMilisecond) {
					errorToP1 = true;
				}
			}

			// エラーでの時間制限
			if (players_ThinkTimeLeft0 < 0) {
				// 思考時間超過
				errorToP2 = true;
			}

			if (players_ThinkTimeLeft1 < 0) {
				// 思考時間超過
				errorToP1 = true;
			}

			// Counts the states saved so far in the current stage.
			turn++;

			// ゲームが終了した時と制限時間を超えた時とエラーの表示をバグなく行うため
			if (simulator.end() || errorToP2 || errorToP1) {
				// ステージのターン数を更新
				stageTurnNum[stage] = turn;
				// 次のステージの勝ち負け数を現在のステージに一致させる
				win0Num[stage + 1] = win0Num[stage];
				win1Num[stage + 1] = win1Num[stage];
				drawNum[stage + 1] = drawNum[stage];

				// 場合分け
				if (errorToP2 && errorToP1) {
					// If both players broke a limit, the stage is a draw. If one did, the other
					// wins even if the board says otherwise. Only without errors does the
					// simulator's winner id decide, and any id other than 0 or 1 counts as a draw.
					drawNum[stage + 1]++;
				} else if (errorToP2) {
					win1Num[stage + 1]++;
				} else if (errorToP1) {
					win0Num[stage + 1]++;
				} else {
					int r = simulator.getWinnerId();

					if (r == 0) {
						win0Num[stage + 1]++;
					} else if (r == 1) {
						win1Num[stage + 1]++;
					} else {
						drawNum[stage + 1]++;
					}
				}

				// Resetting turn and incrementing stage moves the rebuild to the next stage;
				// finish becomes true once every stage has been played.
				turn = 0;
				finish |= ++stage >= allBattle;
				// A majority is allBattle/2+1, for example 2 of 3 or 3 of 5, read from gi's win
				// counters; gi's stage count is then cut to the stages played.
				if (gi.win0 >= allBattle / 2 + 1 || gi.win1 >= allBattle / 2 + 1) {
					// allBattle/2+1回以上勝利すると勝負確定
					gi.setAllBattle(stage);
					finish = true;
				}
				// Each stage reseeds the simulator with gameSeed plus the stage index, the same
				// sum getGameSeedAddStage uses for the map header.
				if (!finish)
					simulator.init(gi.gameSeed + stage, true);

				// The think-time budgets restart at the full limit for every stage.
				players_ThinkTimeLeft0 = GameConst.TIME_LIMIT;
				players_ThinkTimeLeft1 = GameConst.TIME_LIMIT;
			}
		}

		// 途中で終わったステージに最終状態を追加する
		if (!finish) {
			// 残り時間処理
			long player0_ThinkTimeLeft = players_ThinkTimeLeft0 / 1000000L;
			long player1_ThinkTimeLeft = players_ThinkTimeLeft1 / 1000000L;
			String inputString0 = simulator.toInputString(0, player0_ThinkTimeLeft, player1_ThinkTimeLeft);
			String inputString1 = simulator.toInputString(1, player1_ThinkTimeLeft, player0_ThinkTimeLeft);

			// Both sides get the fixed command "0 0\n" for this closing step, and it is saved with
			// timeOver set and zero think time, adding one turn to the unfinished stage.
			String player0comm = "0 0\n";
			String player1comm = "0 0\n";
			// STEPの実行
			simulator.step(player0comm, player1comm);
			saveState(simulator, stage, inputString0, inputString1, players_ThinkTimeLeft0, players_ThinkTimeLeft1, 0,
					0, isOnline, true);
			stageTurnNum[stage] = ++turn;
		}

		// The frame is built only when stage 0 has states; run() checks the same count and shows a
		// warning instead, and close() allows a missing frame.
		if(stageTurnNum[0] != 0) {
			// フレーム
			this.frame = new ContestFrame(this, g, null);
		}
	}

	// コンテストゲーム対戦の実行
	// ↓複数回実行するGUI実行ループ
	public void run() {
		if (this.stageTurnNum[0] == 0) {
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
					ConstParameter.getString("ContestGameVersus.wngMsg"));
			return;
		}

		// 初回更新用 ここをfalseにするとゲームが始まらない
		boolean isUpdate = true;

		// Playback always begins at stage 0, turn 0.
		this.replayTurn = 0;

		this.replayStage = 0;

		digest = null;

		// BGMの再生
		if (!this.soundMute) {
			int bgmIndex;
			if(this.bgmSeed != null) {
				bgmIndex = bgmSeed;
			}else {
				// Long.remainderUnsigned keeps the index non-negative for negative seeds, treating
				// -1 as 2^64-1.
				bgmIndex = (int) Long.remainderUnsigned(gi.gameSeed, GameConst.BGM_NUM);
			}
			Resource.contestSoundManager.BGMplay(bgmIndex);
		}

		// ////////////ここから無限ループ
		INF_LOOP: while (!this.isEnd) {
			// Each pass picks the header, applies any pending rewind, fetches a state if a new
			// turn is due, renders, and then may advance.
			Utils.fpsWait(GameConst.SLEEP_MS_VISUAL);
			int headerIndex;
			if(mapSeed != null) {
				headerIndex = mapSeed;
			}else {
				// The header follows gameSeed plus the current stage, so it can differ per stage.
				headerIndex = (int)Long.remainderUnsigned(getGameSeedAddStage(), GameConst.TRUE_MAP_NUM);
			}

			// 2つのデータを取得
			int colorIndex0 = this.frame.getColorIndex0();
			int colorIndex1 = this.frame.getColorIndex1();

			// 再生リセットの有無
			if (this.isResetRequestedFlag) {
				// リセットのフラグを戻す
				this.isResetRequestedFlag = false;
				// 終了済みフラグを戻す
				this.isReachedFlag = false;
				doRewind();
				isUpdate = true;
			}

			VisualTurn state = null;
			// state stays null when no new turn is due or the end has been reached.
			if (isUpdate && !this.isReachedFlag) {
				// 現在描画すべき状態の取得
				state = getState(this.replayStage, this.replayTurn);
				this.frame.updateText(this.replayStage);
			}
			// 描画と更新
			boolean updated = renderer.render(renderTarget, state, this.isPlayFlag ? this.playSpeed : 0, colorIndex0, colorIndex1, headerIndex);

			this.frame.updateFrame();
			this.frame.controlPaneStep();

			// Read before the turn advances, so it refers to the stage being shown.
			boolean localDigest = digestArrays != null && digestArrays[replayStage];

			//////////////////////
			isUpdate = false;
			if (this.isPlayFlag && updated && !this.isReachedFlag) {
				isUpdate = true;
				this.replayTurn++;

				// The frame can mark a turn where the speed switches to fast and a later turn
				// where it returns to normal.
				if(frame.isStart(replayTurn)) {
					frame.methodSpeedChange(ConstParameter.speedHigh);
				}
				if(frame.isEnd(replayTurn)) {
					frame.methodSpeedChange(ConstParameter.speedMiddle);
				}

				// 次のターンになった時描画が終わっているかも必要
				if (this.stageTurnNum[this.replayStage] <= this.replayTurn) {
					// 今のステージが終了したので次のステージに移る

					if(digest == null && localDigest) {
						// The first time a digest stage reaches its end, digest is set and the
						// turn steps back digestTurn turns so the ending plays again. The second
						// arrival finds digest set and moves on. If the stage is shorter than
						// digestTurn, the turn goes negative and getState returns null.
						getState(replayStage, replayTurn-1);
						this.digest = new Digest(false, false, false, false);
						this.replayTurn -= ConstParameter.digestTurn;
						continue INF_LOOP;
					}

					this.digest = null;

					if (this.replayStage < stageTurnNum.length - 1) {
						// ゲーム数が足りてるので次のステージに進む
						this.replayStage++;
						this.replayTurn = 0;

						// BGMの再生
						if (!this.soundMute) {
							// With a fixed bgmSeed, the same track keeps playing across stages.
							if (this.bgmSeed == null) {
								Resource.contestSoundManager
										.BGMplay((int) Long.remainderUnsigned(getGameSeedAddStage(), GameConst.BGM_NUM));
							}
						}

					} else {
						// 全部終了なので終わり
						this.replayTurn--;
						// リプレイ終了の合図
						this.requestPlay(false);
						// The turn is stepped back to the last stored state and playback pauses.
						// The reached flag blocks further fetches until a rewind or a play
						// request.
						this.isReachedFlag = true;
					}
				}
			}
		}
	}

	/**
	 * Appends the simulator's current state as the next turn of a stage, creating the list on
	 * first use. A player is marked timed out and dead when this turn's time exhausts its budget
	 * or, online, exceeds the per-turn limit. The win counts stored are those the players had
	 * entering the stage.
	 */
	private void saveState(GameSimulator simulator, int stage, String inputString0, String inputString1,
			long players_ThinkTimeLeft0, long players_ThinkTimeLeft1, long time0, long time1, boolean isOnline,
			boolean timeOver) {

		if (!this.visualTurnListMap.containsKey(stage)) {
			this.visualTurnListMap.put(stage, new ArrayList<VisualTurn>());
		}
		List<VisualTurn> visualTurnList = this.visualTurnListMap.get(stage);

		VisualTurnPlayer[] vp = simulator.getVisualTurnPlayer();

		// 時間切れの場合の死亡処理
		if (players_ThinkTimeLeft0 - time0 < 0 || (isOnline && time0 / 1000000L > OnlineUtil.timeoutMilisecond)) {
			// player1が死亡
			vp[0].isTimeout = true;
			vp[0].isDead = true;
		}

		if (players_ThinkTimeLeft1 - time1 < 0 || (isOnline && time1 / 1000000L > OnlineUtil.timeoutMilisecond)) {
			// player2が死亡
			vp[1].isTimeout = true;
			vp[1].isDead = true;
		}

		vp[0].setGameinfo(inputString0);
		vp[1].setGameinfo(inputString1);
		vp[0].setRestThinkNanoSec(players_ThinkTimeLeft0);
		vp[1].setRestThinkNanoSec(players_ThinkTimeLeft1);
		visualTurnList.add(new VisualTurn(vp[0], vp[1], visualTurnList.size(), stage, timeOver, getWin0(stage), getWin1(stage)));
	}

	/**
	 * Applies the pending rewind target and clears any digest in progress. Unless muted, it
	 * restarts the music, choosing a per-stage track from gameSeed plus the target stage modulo
	 * the sound manager's track count.
	 */
	private void doRewind() {
		digest = null;
		this.replayStage = this.gotoStage;
		this.replayTurn = this.gotoTurn;

		// 最終ステージの最終ターンを指定した場合は再生済みにする
		if (gotoStage == gi.getAllBattle() - 1 && gotoTurn == this.stageTurnNum[gotoStage]) {
			this.isReachedFlag = true;
		}

		// BGMの再生 (a fixed bgmSeed keeps its one track)
		if (!this.soundMute)
			Resource.contestSoundManager.BGMplay(this.bgmSeed != null ? this.bgmSeed
					: (int) Long.remainderUnsigned(gameSeed + gotoStage, Resource.contestSoundManager.getBgmNum()));
	}

	/**
	 * Returns null rather than throwing for a missing stage, a negative turn, a turn past the end,
	 * or after close() has dropped the map.
	 */
	private VisualTurn getState(int stage, int turn) {
		if (visualTurnListMap != null) {
			List<VisualTurn> list = visualTurnListMap.get(stage);
			if (list != null) {
				if(0<= turn && list.size() > turn) {
					return list.get(turn);
				}

					return null;
			}
		}
		return null;
	}
	
	
	//ゲームシード返還
	public long getGameSeed() {
		return this.gameSeed;
	}
	//ゲームシード+ステージ返還
	public long getGameSeedAddStage() {
		return this.gameSeed + getStage();
	}

	public int getStage() {
		return this.replayStage;
	}

	public int getTurn() {
		return this.replayTurn;
	}

	/**
	 * Returns the last valid turn index of a stage, one less than its stored count, or 0 before
	 * the counts exist.
	 */
	public int getTurnNum(int stage) {
		if (this.stageTurnNum == null) {
			return 0;
		}
		return this.stageTurnNum[stage] - 1;
	}

	/**
	 * Always reads turn 0 of the current stage and player1's input, so it shows the first player's
	 * starting input.
	 */
	public String getInitialGameInfo() {
		VisualTurn s = getState(this.replayStage, 0);
		return s == null ? "NO INPUT" : s.player1.getGameinfo();
	}

	public String getGameInfo_P1() {

		VisualTurn s = getState(this.replayStage, this.replayTurn);
		return s == null ? "NO INPUT" : s.player1.getGameinfo();
	}

	public String getGameInfo_P2() {

		VisualTurn s = getState(this.replayStage, this.replayTurn);
		return s == null ? "NO INPUT" : s.player2.getGameinfo();
	}

	/**
	 * Empty while there is no state or the state is flagged as having no input.
	 */
	public String getCommand_P1() {
		VisualTurn s = getState(this.replayStage, this.replayTurn);
		if (s == null || s.isNoInput) {
			return "";
		} else {
			return s.player1.getCommand();
		}
	}

	public String getCommand_P2() {
		VisualTurn s = getState(this.replayStage, this.replayTurn);
		if (s == null || s.isNoInput) {
			return "";
		} else {
			return s.player2.getCommand();
		}
	}

	/**
	 * Stops the run loop and the sound stream and drops all stored states, after which every state
	 * lookup returns null.
	 */
	public void close() {
		this.isEnd = true;
		Resource.contestSoundManager.streamStop();
		visualTurnListMap = null;
		if (frame != null) {
			frame.close();
		}
	}

	// 画面からの要求系
	// 再生しているか否か
	public boolean isPlay() {
		return this.isPlayFlag;
	}

	public boolean isReached() {
		return this.isReachedFlag;
	}

	public void requestEnd() {
		this.isEnd = true;
	}

	/**
	 * Pressing play after the end was reached restarts from stage 0, turn 0.
	 */
	public void requestPlay(boolean isPlay) {
		this.isPlayFlag = isPlay;

		if (this.isPlayFlag && this.isReachedFlag) {
			// 再生が始まった且つ終了済みだった＝＞ロールバック
			requestRewindGame(0, 0);
		}
	}

	/**
	 * An out-of-range value leaves the previous target in place, and the turn is checked against
	 * the target stage, which may have just changed. For example, with 30 stored turns in stage 1,
	 * (1, 45) moves to stage 1 but keeps the old turn.
	 */
	public void requestRewindGame(int stage, int turn) {
		// 範囲の指定
		if (0 <= stage && stage < gi.getAllBattle())
			this.gotoStage = stage;
		if (0 <= turn && turn < this.stageTurnNum[this.gotoStage])
			this.gotoTurn = turn;
		this.isResetRequestedFlag = true;

	}

	public void requestChangeSpeed(int speed) {
		this.playSpeed = speed;
	}

	public BufferedImage getImage() {
		return this.renderTarget;
	}

	public boolean isAnimationSkipRequested() {
		return this.frame.isAnimationSkipRequested();
	}

	public boolean isSoundMute() {
		return this.soundMute;
	}

	/**
	 * While results show or a digest plays, the current stage counts as finished, so slot stage +
	 * 1 is read.
	 */
	private int getShowResultStageNum() {
		if (this.renderer.isResultTime() || digest != null) {
			return this.replayStage + 1;
		}
		return this.replayStage;
	}

	/**
	 * True only while the current stage's result shows and player 0's tally rose by one over this
	 * stage.
	 */
	public boolean isWinTime0() {
		return (this.renderer.isResultTime() || digest != null) && this.win0Num[this.replayStage + 1]
				- this.win0Num[this.replayStage] == 1;
	}

	public boolean isWinTime1() {
		return (this.renderer.isResultTime() || digest != null) && this.win1Num[this.replayStage + 1]
				- this.win1Num[this.replayStage] == 1;
	}

	public boolean isResultTime() {
		return this.renderer.isResultTime();
	}

	public int getWin0() {
		return this.win0Num[this.getShowResultStageNum()];
	}

	/**
	 * Any out-of-range index falls back to slot 0, which holds 0.
	 */
	public int getWin0(int i) {
		int num = 0;
		if (i >= 0 && i < this.win0Num.length) {
			num = i;
		}
		return this.win0Num[num];
	}

	public int getWin1() {
		return this.win1Num[this.getShowResultStageNum()];
	}

	public int getWin1(int i) {
		int num = 0;
		if (i >= 0 && i < this.win1Num.length) {
			num = i;
		}
		return this.win1Num[num];
	}

	public int getDrawCount() {
		return this.drawNum[this.getShowResultStageNum()];
	}

	/**
	 * Reports stage i's outcome only once getShowResultStageNum counts it; before that it returns
	 * false.
	 */
	public boolean getLocalWin0(int i) {
		if (this.getShowResultStageNum() > i) {
			return this.win0Num[i + 1] - this.win0Num[i] == 1;
		} else {
			return false;
		}
	}

	public boolean getLocalWin1(int i) {
		if (this.getShowResultStageNum() > i) {
			return this.win1Num[i + 1] - this.win1Num[i] == 1;
		} else {
			return false;
		}
	}

	/**
	 * A stage shows as a draw when neither player's win tally rose over it.
	 */
	public boolean getLocalDraw(int i) {
		if (this.getShowResultStageNum() > i) {
			return !this.getLocalWin0(i) && !this.getLocalWin1(i);
		} else {
			return false;
		}
	}

	public int getAnimFrame() {
		return this.renderer.getAnimFrame();
	}
}
