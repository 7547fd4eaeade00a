/*
 * Draws one frame of a two-player falling-block match replay onto a caller-supplied image on each
 * render call. render hands any new VisualTurn to a long-lived AnimationManager, clears the image,
 * and queues most screen parts as SpritePosition entries in spriteCollectionList. paintAll then
 * sorts and draws them in one pass, so layering follows the entries' ordering rather than call
 * order. Backgrounds, the 2P face and the opening and result banners are drawn directly instead.
 * Shown scores, maximum chains and obstacle counts are rebuilt each frame from the turn's initial
 * values plus the ScoreTransitions the timeline has reached, and animFrame counts render calls.
 */
package contest.game.visual;

import contest.game.GameConst;
import contest.game.GameReplay;
import contest.game.SkillGauge;
import contest.game.enums.GameBlock;
import contest.game.enums.GameGrid;
import contest.game.enums.GamePack;
import contest.game.visual.model.AnimationBlock;
import contest.game.visual.model.AnimationManager;
import contest.game.visual.model.Particle;
import contest.game.visual.model.ScoreTransition;
import contest.game.visual.model.Sprite;
import contest.game.visual.model.SpritePosition;
import contest.game.visual.model.VisualTurn;
import contest.game.visual.model.VisualX;
import contest.game.visual.model.enums.Distance;
import contest.util.resource.Resource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 実際に描写を行うクラス
 */
public class VisualRenderer {

	/** リアルタイム防御か否か */
	private static final boolean REALTIME_DEFENCE = true;

	/** 所対象の画像に描写を行う際のGraphics2D型 */
	private Graphics2D g;

	/** 所対象の画像 */
	private BufferedImage bi;

	/** アニメーションから情報を取得するためのマネージャークラス */
	private AnimationManager animationManager;

	/**
	 * 登録したSpritePosition型の集合。sortし、登録されたイメージを順番に描くことで前後関係を表現する。
	 */
	private List<SpritePosition> spriteCollectionList;

	/** ここから得ているデータをもとに描写をする。 */
	private VisualTurn visualTurn;

	/** アニメーション内の共有フレーム */
	private int animFrame;

	/** 描画に必要な定数群 */
	final int OFFSET_X_2P = 985 - 9 * VisualConst.MAP_CHIP_SCALED_WIDTH - 330; // x数値の"2p領域の描写"のオフセット
	final int BOARD_HEIGHT = 10 + VisualConst.MAP_CHIP_SCALED_WIDTH * 19; // 盤面の高さ

	final float NOT_CLEAR = 1.0f; // alpha値の透けなし
	final float ALPHA_PANEL = 0.5f; // パネルのalpha値
	final float ALPHA_BLACKOUT = 0.5f; // 暗転のalpah値
	final float ALPHA_TOWER = 0.5f; // タワーのalpha値

	final Color bgColor = new Color(0, 0, 0); // 背景色
	final Font defaultFont = new Font("", Font.BOLD, 15); // 表示で主に使うフォント
	final Font middleFont = new Font("", Font.BOLD, 25); // 中サイズのフォント

	/** 呼び出し元の GameReplay型 */
	final GameReplay parent;

	BufferedImage backGround; // 上下に流れるスクロールする背景

	List<Particle> particles; // 汚れパーティクル
	int blackhallRadius = 70; // ブラックホールの半径
	int blackhallForce = 3000; // ブラックホールの引力定数
	double particleScale = 1; // パーティクルの大きさ
	int particleApeearInterval = 2; // パーティクルが出現する頻度。小さいほど多い。1の場合毎フレーム出現

	/**
	 * Copied from render's arguments at the start of every call, before any painting, so the face
	 * and character methods index SpriteCollection.charaFace and charaAnim with the ids of the
	 * current frame.
	 */
	private int p1CharaFaceId; // プレイヤー1のキャラ(顔)のid
	private int p2CharaFaceId; // プレイヤー2のキャラ(顔)のid

	/**
	 * 初期化<br>
	 * 
	 * @param parent
	 *            親のGameReplayにアクセスするため
	 */
	public VisualRenderer(GameReplay parent) {
		this.parent = parent;
		// Created once and kept across render calls, so whatever timeline state it holds carries
		// over between frames; render resets it through setTimeLine only when a non-null turn
		// arrives.
		animationManager = new AnimationManager();
	}

	/**
	 * <br>
	 * どの部分を描くかを指示する。<br>
	 * 
	 * @param bi
	 *            描写を行う対象の画像
	 * @param visualTurn_nullable
	 *            ビジュアルに直接影響を与えるデータを持っている
	 * @param frame
	 *            自身が何フレーム目かを決定するメインタイマーより
	 * @param p1CharaFaceId
	 *            1P側のキャラクターのId
	 * @param p2CharaFaceId
	 *            2P側のキャラクターのId
	 * @param subWindowType
	 *            描写の段階
	 * @return アニメーションが終了したか、スキップが要求されていればtrue
	 */
	public boolean render(BufferedImage bi, VisualTurn visualTurn_nullable, int frame, int p1CharaFaceId, int p2CharaFaceId,
			int subWindowType) {

		// Counted once per call before anything is drawn, whether or not a turn is present, so the
		// first frame sees 1. This counter, not the timeline frame, drives background scrolling,
		// the character animation and the gauge blink.
		animFrame++;

		this.p1CharaFaceId = p1CharaFaceId;
		this.p2CharaFaceId = p2CharaFaceId;

		// また、毎フレーム空の状態で生成するので、実行優先順位の決定にもなる。
		spriteCollectionList = new ArrayList<SpritePosition>();

		// A null turn keeps the previously stored turn and leaves the timeline alone, so the last
		// turn keeps animating. Until a non-null turn has arrived, visualTurn stays null and only
		// the black fill below is drawn.
		if (visualTurn_nullable != null) {
			this.visualTurn = visualTurn_nullable;
			animationManager.setTimeLine(visualTurn_nullable, frame, parent.getGameSeedAddStage(), false, p1CharaFaceId,
					p2CharaFaceId);
		}

		this.bi = bi;
		// A fresh context is created on each call and disposed at the end, so hints, fonts and
		// composites set during one frame never carry into the next; bi is kept for copyImage.
		this.g = bi.createGraphics();

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// デフォルトのフォントを設定
		g.setFont(defaultFont);

		g.setColor(bgColor);
		// Clears the whole window to the background colour so nothing the image held before shows
		// through transparent sprites.
		g.fillRect(0, 0, VisualConst.GAME_WINDOW_WIDTH, VisualConst.GAME_WINDOW_HEIGHT);

		if (visualTurn != null) {

			// 暗転
			if (9 > subWindowType && subWindowType >= 8) {
				// Only subWindowType 8 passes this range test; it lays the scrolling background at
				// half alpha under everything else.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_BLACKOUT));
				// The image scrolls down one pixel every five frames and wraps at its height, and
				// a second copy one height higher fills the gap above. For example, animFrame 52
				// gives 52 / 5 = 10, so the copies sit at y 10 and y 10 - BACKGROUND_HEIGHT.
				g.drawImage(backGround, 0, animFrame / 5 % VisualConst.BACKGROUND_HEIGHT, null);
				g.drawImage(backGround, 0, animFrame / 5 % VisualConst.BACKGROUND_HEIGHT - VisualConst.BACKGROUND_HEIGHT, null);
				paintLight(-25, 10); // フィールド周辺の明かり
				paintLight(OFFSET_X_2P, 10); // 2pフィールド周辺の明かり
			}

			// 背景の描写
			paintBackground(0, 0, subWindowType, false);
			// The right half reuses the same background sprite mirrored, so the two halves form a
			// symmetric picture; both are drawn directly and end up beneath every queued sprite.
			paintBackground(VisualConst.BACKGROUND_WIDTH, 0, subWindowType, true);

			// フレームの描写
			paintFrame(VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT, VisualConst.WINDOW_FIELD_OFFSET_TOP, subWindowType);
			paintFrame(VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT, VisualConst.WINDOW_FIELD_OFFSET_TOP, subWindowType);

			// NEXTAREAの描写
			paintNextArea1P();
			paintNextArea2P();

			// 静止状態のブロックの描写

			if (visualTurn.player1.getGridSeq().size() > animationManager.getGridState_1P()) {
				// The grid state from the manager selects which snapshot in the player's grid
				// sequence is current. When that index has run past the end of the sequence, that
				// player's stable and animated blocks are skipped for this frame.
				paintBlock(visualTurn.player1.getGridSeq().get(animationManager.getGridState_1P()),
						VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT, VisualConst.WINDOW_FIELD_OFFSET_TOP, animationManager.getAnimationBlockList_1P());
			}

			if (visualTurn.player2.getGridSeq().size() > animationManager.getGridState_2P()) {
				paintBlock(visualTurn.player2.getGridSeq().get(animationManager.getGridState_2P()),
						VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT, VisualConst.WINDOW_FIELD_OFFSET_TOP, animationManager.getAnimationBlockList_2P());
			}

			// 必殺ゲージの描写
			paintGauge();

			// 情報エリアの描写
			int winNum_P1 = visualTurn.win_P1; // 1pの勝利数
			int winNum_P2 = visualTurn.win_P2; // 2pの勝利数

			// 結果が降りている場合+1
			if (isResultTime()) {
				// Once the result is up, the round just decided is added to its winner's displayed
				// win count. A draw (-1) adds to neither side, and the counts stored in visualTurn
				// are left untouched.
				switch (getWinnerId(visualTurn.player1.isDead, visualTurn.player2.isDead)) {
				case 0:
					winNum_P1++;
					break;
				case 1:
					winNum_P2++;
					break;
				default:
				}
			}

			// The last argument picks the panel colour: 0 for player 1 and 1 for player 2.
			paintScore(getCurrentScore1P(), getCurrentMaxChain1P(), getCurrentObstacle1P(), visualTurn.player1.thinkTimeLeft,
					visualTurn.player1.getSkillGaugeValue(), winNum_P1, VisualConst.WINDOW_1P_INFO_OFFSET_LEFT,
					VisualConst.WINDOW_INFO_OFFSET_TOP, 0);
			paintScore(getCurrentScore2P(), getCurrentMaxChain2P(), getCurrentObstacle2P(), visualTurn.player2.thinkTimeLeft,
					visualTurn.player2.getSkillGaugeValue(), winNum_P2, VisualConst.WINDOW_2P_INFO_OFFSET_LEFT,
					VisualConst.WINDOW_INFO_OFFSET_TOP, 1);

			// ターンの描写
			paintTurn();

			// キャラの描写
			paintCharacterFace1P(VisualConst.WINDOW_1P_CHARA_FACE_OFFSET_LEFT, VisualConst.WINDOW_CHARA_FACE_OFFSET_TOP);
			paintCharacterFace2P(VisualConst.WINDOW_2P_CHARA_FACE_OFFSET_LEFT, VisualConst.WINDOW_CHARA_FACE_OFFSET_TOP);

			paintCharacter(VisualConst.WINDOW_1P_CHARACTER_OFFSET_LEFT, VisualConst.WINDOW_CHARACTER_OFFSET_TOP, p1CharaFaceId);
			paintCharacter(VisualConst.WINDOW_2P_CHARACTER_OFFSET_LEFT, VisualConst.WINDOW_CHARACTER_OFFSET_TOP, p2CharaFaceId);

			// 点数の描写
			printEraseScore1P();
			printEraseScore2P();

			// スプライトまとめ描写
			paintAll(subWindowType);

			// Everything queued above is drawn by paintAll just before this line, and the list is
			// rebuilt empty on the next call, so anything queued after paintAll would never
			// appear. Full opacity is restored here because the last queued sprite's alpha stays
			// on the context.
			setNotClear(g);

			// リザルトの登場
			if (animationManager.isResultTime()) {
				// The result banners and the opening are drawn directly after paintAll, so they
				// cover every queued sprite.
				paintResult(visualTurn.player1.isDead, visualTurn.player2.isDead);
			}

			// オープンエフェクト
			if (animationManager.isOpenEffect()) {
				paintOpening();
			}

			if (!parent.isSoundMute()) {
				// Sounds are keyed to the main timer frame and skipped entirely while the parent
				// reports mute.
				animationManager.playSounds(frame);
			}

		}

		// With this constant true, the timeline advances on every call, even before any turn has
		// arrived.
		if (REALTIME_DEFENCE) {
			animationManager.incrFrame(frame);
		}
		// A new graphics context is made on every call, so this one is released here.
		g.dispose();

		// A skip request ends the animation at once regardless of the timeline; otherwise the
		// result is true only once the manager reports the end.
		if (parent.isAnimationSkipRequested()) {
			return true;
		} else {
			return animationManager.isEnd();
		}

	}

	/**
	 * Sorts the queue by the entries' own ordering and draws it in that order. Collections.sort is
	 * stable, so entries that compare equal keep their queue order and later ones land on top.
	 * Each entry is one of three kinds: a yellow bracket frame, a half-alpha blackout band, or an
	 * ordinary sprite.
	 */
	private void paintAll(int phase) {
		// 描写順序をソート
		Collections.sort(spriteCollectionList);
		// 実際に描写
		for (SpritePosition temp : spriteCollectionList) {

			if (temp.cross) {

				// The cross is a 40 x 40 bracket box around (x, y): span 20 is the half-size, size
				// 8 the bar thickness, and margin 5 half of the gap left in each side. With len =
				// 20 - 8 - 5 = 7, each side runs corner square, 7-px arm, 10-px gap, 7-px arm,
				// corner square.
				int size = 8;
				int span = 20;

				// Alpha is chosen by the phase passed to render. The table has 14 entries, so a
				// cross entry with a phase outside 0 to 13 throws ArrayIndexOutOfBoundsException.
				float alphas[] = { 0.7f, 0.8f, 0.8f, 0.8f, 0.8f, 0.9f, 0.7f, 0.8f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f };
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphas[phase]));

				g.setColor(Color.YELLOW);
				int margin = 5;
				int len = span - size - margin;

				g.fillRect(temp.x - span, temp.y - span, size, size);
				g.fillRect(temp.x - span, temp.y + span - size, size, size);
				g.fillRect(temp.x + span - size, temp.y - span, size, size);
				g.fillRect(temp.x + span - size, temp.y + span - size, size, size);

				g.fillRect(temp.x - span, temp.y - span + size, size, len);
				g.fillRect(temp.x - span, temp.y + margin, size, len);
				g.fillRect(temp.x + span - size, temp.y - span + size, size, len);
				g.fillRect(temp.x + span - size, temp.y + margin, size, len);

				g.fillRect(temp.x - span + size, temp.y - span, len, size);
				g.fillRect(temp.x + margin, temp.y - span, len, size);
				g.fillRect(temp.x - span + size, temp.y + span - size, len, size);
				g.fillRect(temp.x + margin, temp.y + span - size, len, size);

			} else {

				// 黒だったら暗転処理
				if (temp.blackout) {
					g.setColor(Color.BLACK);
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_BLACKOUT));
					// Dims a full-width band 448 px tall, starting at y 10, with half-alpha black;
					// entries sorted after it are drawn over it undimmed.
					g.fillRect(0, 10, VisualConst.GAME_WINDOW_WIDTH, 448);
				} else {
					// 描写の必要があるスプライトイメージだった場合
					paintSprite(temp.image, temp.sprite, temp.x, temp.y, temp.alpha, temp.theta, temp.scale);
				}
			}
		}
	}

	/** ビジュアル上の x, y 座標を基準に指定スプライトを描く。画像の左上が座標基準。 */
	private void paintSprite(final BufferedImage image, final Sprite sprite, int x, int y, float alpha, double theta, double scale) {
		paintSprite(g, image, sprite, x, y, alpha, theta, scale, false);
	}

	private void paintSprite(final BufferedImage image, final Sprite sprite, int x, int y, float alpha, double theta, double scale,
			boolean flipHorizontal) {
		paintSprite(g, image, sprite, x, y, alpha, theta, scale, flipHorizontal);
	}

	/**
	 * Draws one sprite immediately, setting the composite to the given alpha first, so the call
	 * also leaves that alpha on the context. A null sprite draws nothing. The fast path runs only
	 * when theta is exactly 0 and scale exactly 1; anything else goes through an affine transform.
	 */
	private void paintSprite(Graphics2D g, final BufferedImage image, final Sprite sprite, int x, int y, float alpha, double theta,
			double scale, boolean flipHorizontal) {

		if (sprite == null) {
			return;
		}

		int wide = sprite.rx - sprite.lx;
		int hight = sprite.dy - sprite.uy;

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

		if (theta == 0 && scale == 1) {
			// 回転・拡大しないのでそのまま描写する
			if (flipHorizontal) {
				// Swapping the destination x coordinates (x + wide to x) mirrors the source
				// rectangle while keeping it inside x to x + wide.
				g.drawImage(image, x + wide, y, x, y + hight, sprite.lx, sprite.uy, sprite.rx, sprite.dy, null);
			} else {
				g.drawImage(image, x, y, x + wide, y + hight, sprite.lx, sprite.uy, sprite.rx, sprite.dy, null);
			}
		} else {
			// 回転・拡大する場合はアファイン変換を行う。
			AffineTransform atf = new AffineTransform();
			// The transform steps act on the image in reverse order: it is rotated about the
			// sprite centre in its own pixels, then scaled, then moved to (x, y). With a flip the
			// x scale is negative, so the image extends leftward from x rather than rightward.
			atf.translate(x, y);
			if (flipHorizontal) {
				atf.scale(-1 * scale, scale);
			} else {
				atf.scale(scale, scale);
			}
			atf.rotate(theta, 0.5 * wide, 0.5 * hight);
			// getSubimage shares pixel data with the sheet, so the source rectangle is used
			// without copying it.
			g.drawImage(image.getSubimage(sprite.lx, sprite.uy, wide, hight), atf, null);
		}
	}

	private void putSprites(final BufferedImage image, final Sprite sprites[], final int offsetX, final int offsetY, float alpha,
			double scale, Distance priority, final int frame) {
		putSprites(image, sprites, 0, 0, offsetX, offsetY, alpha, 0, scale, priority, frame);
	}

	/**
	 * Picks one sprite of an animation cycle by taking frame modulo the array length, so with 4
	 * sprites frame 6 shows sprites[2]. A negative frame queues nothing, and an empty array would
	 * divide by zero.
	 */
	private void putSprites(final BufferedImage image, final Sprite sprites[], final int row, final int column, final int offsetX,
			final int offsetY, float alpha, double theta, double scale, Distance priority, final int frame) {
		if (0 <= frame) {
			putSprite(image, sprites[frame % sprites.length], row, column, offsetX, offsetY, alpha, priority, theta, scale);
		}
	}

	/** マップチップ単位の行・列とオフセットを指定してスプライトを登録する */
	private void putSprite(final BufferedImage image, final Sprite sprite, final int row, final int column, final int offsetX,
			final int offsetY, float alpha, Distance priority, double theta, double scale) {
		// Only records the sprite. Row and column are converted to pixels by the scaled chip size
		// and added to the offset, and nothing is drawn until paintAll. For example, row 2, column
		// 3 lands at offsetX + 3 * MAP_CHIP_SCALED_WIDTH, offsetY + 2 * MAP_CHIP_SCALED_HEIGHT.
		spriteCollectionList.add(new SpritePosition(image, sprite, offsetX + column * VisualConst.MAP_CHIP_SCALED_WIDTH, offsetY + row
				* VisualConst.MAP_CHIP_SCALED_HEIGHT, alpha, priority, theta, scale));
	}

	/** 背景画像を指定座標へ描く */
	private void paintBackground(int offsetX, int offsetY, int subWindowType, boolean horizontalFlip) {
		// Drawn opaque and immediately at scale 1 with no rotation, so it takes paintSprite's fast
		// path.
		paintSprite(Resource.backGround, SpriteCollection.background[0], offsetX, offsetY, NOT_CLEAR, 0, 1d, horizontalFlip);
	}

	/** 枠を描く */
	private void paintFrame(int offsetX, int offsetY, int subPhase) {
		// Lays a 21-row by 12-column grid of wall tiles from wall_2. Rows 0 and 20 are the top and
		// bottom caps, row 3 uses the warning strip, and columns 0 and 11 are the side walls.
		// Interior tiles (middle column, plain or warning row) are half transparent, while every
		// cap and side tile is opaque; for example, row 3, column 0 takes wall_2[3][0] at full
		// alpha.
		int DY = 19;
		int WALL_OFFSET_Y = 3; // 壁の盤面上下どこの位置に描くか

		for (int j = 0; j < DY + 2; j++) {
			for (int i = 0; i < 12; i++) {

				int sheetY = 1;
				int sheetX = 1;

				float alpha = ALPHA_PANEL; // 透明

				// 0が上、1が中、2が下の位置。
				if (j == 0) {
					sheetY = 0; // かべの上部
				} else if (j == DY + 1) {
					sheetY = 2; // 壁の下部
				} else if (j == WALL_OFFSET_Y) {
					sheetY = 3; // 壁の警告部
				}
				// 0が左、1が中、2が右の位置。
				if (i == 0) {
					sheetX = 0; // 左
				} else if (i == 11) {
					sheetX = 2; // 右
				}
				if (sheetX == 1 && (sheetY == 1 || sheetY == 3)) {
					alpha = ALPHA_PANEL; // パネルの透け
				} else {
					alpha = NOT_CLEAR; // 壁は透けず
				}

				putSprite(Resource.stageChip, SpriteCollection.wall_2[sheetY][sheetX], j, i, offsetX, offsetY, alpha, Distance.FLOOR,
						0, VisualConst.MAP_CHIP_SCALE);
			}
		}
	}

	/** 上方NEXT領域の枠と、描かれる中身を描く */
	private void paintNextArea1P() {
		paintNextArea(VisualConst.WINDOW_1P_NEXTAREA_OFFSET_LEFT, visualTurn.player1.nextPack, getCurrentObstacle1P());
	}

	private void paintNextArea2P() {
		paintNextArea(VisualConst.WINDOW_2P_NEXTAREA_OFFSET_LEFT, visualTurn.player2.nextPack, getCurrentObstacle2P());
	}

	/**
	 * Builds a 4 x 4 box of 0.75-scale wall tiles spaced 21 px apart, with caps at rows and
	 * columns 0 and 3 and a half-transparent 2 x 2 centre, then draws the next pack inside it. A
	 * block at pack cell (x, y) goes to box column x + 1 and row 2 - y, so y 0 sits on the lower
	 * interior row.
	 */
	private void paintNextArea(int offset_x, GamePack nextPack_nullable, int obstacle) {
		int offset_y = VisualConst.WINDOW_NEXTAREA_OFFSET_TOP;
		int s = 3;

		// nextエリアを描く
		for (int j = 0; j < s + 1; j++) {
			for (int i = 0; i < s + 1; i++) {

				int sheetY = 1;
				int sheetX = 1;

				float alpha = 1; // 透明

				// 0が上、1が中、2が下の位置。
				if (j == 0) {
					sheetY = 0; // かべの上部
				} else if (j == 3) {
					sheetY = 2; // 壁の下部
				}

				// 0が左、1が中、2が右の位置。
				if (i == 0) {
					sheetX = 0; // 左
				} else if (i == 3) {
					sheetX = 2; // 右
				}

				if (sheetX == 1 && sheetY == 1) {
					alpha = 0.5f;
				} else {
					alpha = NOT_CLEAR;
				}

				// Row and column are passed as 0, so the 21-px pixel offsets alone carry the
				// position; for example, tile (2, 1) is at offset_x + 42, offset_y + 21.
				putSprite(Resource.stageChip, SpriteCollection.wall_2[sheetY][sheetX], 0, 0, offset_x + i * 21, offset_y + j * 21,
						alpha, Distance.FLOOR, 0, 0.75);
			}
		}

		// 描写するブロックの種類に応じ分岐
		if (nextPack_nullable != null) {
			// How obstacles show depends on the global drop mode: PACK adds obstacle blocks to the
			// preview, ROW shows numbered blocks only, and any other mode draws no blocks.
			switch (GameConst.OJAMA_DROP_MODE) {

			case PACK:
				// Builds a new pack from the next pack and calls add with value 11 for every cell,
				// top row first, so the preview can include obstacle blocks.
				GamePack visualPack = new GamePack(nextPack_nullable);
				for (int y = visualPack.getSize() - 1; y >= 0; y--) {
					for (int x = 0; x < visualPack.getSize(); x++) {
						visualPack.add(x, y, 11);
					}
				}
				// ブロックを順次描写
				int ojamaCount = 0;
				for (GameBlock temp : visualPack.getList()) {
					int sheet = 0;
					int blockNum = temp.num;
					// Blocks above 10 are obstacles. Once as many have been drawn as the current
					// obstacle count, the rest are skipped, so with obstacle 2 at most two appear;
					// numbered blocks are always drawn.
					if (blockNum > 10 && ojamaCount >= obstacle) {
						continue;
					}
					// The sheet index groups block values: (num - 1) * 5 / 10 gives 0 for 1 and 2,
					// 1 for 3 and 4, up to 4 for 9 and 10, and 5 for 11 and above because of the
					// cap.
					sheet = Math.min((blockNum - 1) * 5 / 10, 5);
					int j = 2 - temp.y;
					int i = temp.x + 1;
					paintBlock_inner(blockNum, SpriteCollection.blocks[sheet], 0, 0, offset_x + i * 21, offset_y + j * 21, 1, 0.75);
					if (blockNum > 10) {
						ojamaCount++;
					}
				}

				break;
			case ROW:

				// ブロックを順次描写
				for (GameBlock temp : nextPack_nullable.getList()) {
					int sheet = 0;
					int blockNum = temp.num;
					// In this mode only numbered blocks (10 or less) are shown; obstacle values
					// are skipped.
					if (blockNum <= 10) {
						sheet = Math.min((blockNum - 1) * 5 / 10, 5);
						int j = 2 - temp.y;
						int i = temp.x + 1;
						paintBlock_inner(blockNum, SpriteCollection.blocks[sheet], 0, 0, offset_x + i * 21, offset_y + j * 21, 1, 0.75);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/** 1P側の登場キャラの顔を描写 */
	private void paintCharacterFace1P(int x, int y) {
		// 顔フレームの描写
		for (int j = 0; j < 12; j++) {
			for (int i = 0; i < 12; i++) {

				int hFrame = 1;
				int vFrame = 1;

				// 0が上、1が中、2が下の位置。
				if (j == 0) {
					hFrame = 0; // 上部
				} else if (j == 11) {
					hFrame = 2; // 下部
				}
				// 0が左、1が中、2が右の位置。
				if (i == 0) {
					vFrame = 0; // 左
				} else if (i == 11) {
					vFrame = 2; // 右
				}

				// Frame set 0 belongs to player 1; these tiles and the face are queued and sorted
				// with the other sprites.
				putSprite(Resource.miscChip, SpriteCollection.charaFaceFrame[0][hFrame][vFrame], 0, 0, x + (i - 1) * 8, y + (j - 1)
						* 8, NOT_CLEAR, Distance.FLOOR, 0, 1);
			}
		}
		putSprite(Resource.charaFaceChip, SpriteCollection.charaFace[p1CharaFaceId], 0, 0, x, y, NOT_CLEAR, Distance.FLOOR, 0, 2);
	}

	/** 2P側の登場キャラの顔を描写 */
	private void paintCharacterFace2P(int x, int y) {
		// 顔フレームの描写
		for (int j = 0; j < 12; j++) {
			for (int i = 0; i < 12; i++) {

				int hFrame = 1;
				int vFrame = 1;

				// 0が上、1が中、2が下の位置。
				if (j == 0) {
					hFrame = 0; // 上部
				} else if (j == 11) {
					hFrame = 2; // 下部
				}
				// 0が左、1が中、2が右の位置。
				if (i == 0) {
					vFrame = 0; // 左
				} else if (i == 11) {
					vFrame = 2; // 右
				}
				// Unlike player 1's, player 2's frame (set 1) and face are drawn immediately, so
				// they lie beneath every queued sprite.
				paintSprite(Resource.miscChip, SpriteCollection.charaFaceFrame[1][hFrame][vFrame], x + (i - 1) * 8, y + (j - 1) * 8,
						NOT_CLEAR, 0, 1);
			}
		}
		// Scale 2 with a horizontal flip takes the affine path, where the negative x scale mirrors
		// the face and extends it leftward from x + 80.
		paintSprite(Resource.charaFaceChip, SpriteCollection.charaFace[p2CharaFaceId], x + 80, y, NOT_CLEAR, 0, 2, true);
	}

	private void paintLight(int offset_x, int offset_y) { // フィールドの周りの明かり(現在は何も描かない)
	}

	/** 連鎖数のアニメーションを描写 */
	private void printEraseScore1P() {
		// Shows each chain pop-up for 20 frames from its start frame, rising 2 px per frame, so at
		// time 5 it is 10 px above its start y. The x position is clamped to at least 100 and
		// forced to 860 when within 100 px of the window's right edge. Any positive chain count is
		// printed 20 px left of that x with pattern 2, followed by the label sprite.
		for (ScoreTransition scoreTr : animationManager.getScoreTransition_1P()) {
			int time = animationManager.getAnimationFrame() - scoreTr.getStartFrame();
			if (0 <= time && time < 20) {
				int wx = scoreTr.getX() + VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT;
				if (wx < 100) {
					wx = 100;
				}
				if (wx + 100 >= VisualConst.GAME_WINDOW_WIDTH) {
					wx = 860;
				}

				long chainCount = scoreTr.getChainCount();

				if (chainCount % 10 == 1) { // 1,11,21,・・・
					printLargeSystemNumber(scoreTr.getChainCount(), wx - 20, scoreTr.getY() - 2 * time, 2);
				} else if (chainCount > 0) {
					printLargeSystemNumber(scoreTr.getChainCount(), wx - 20, scoreTr.getY() - 2 * time, 2);
				}

				if (chainCount > 0) {
					putSprite(Resource.infoLargeChip, SpriteCollection.info_large[2][7], 0, 0, wx, scoreTr.getY() - 2 * time,
							NOT_CLEAR, Distance.FLOOR, 0, 1);
				}
			}
		}
	}

	/**
	 * Mirrors printEraseScore1P using player 2's transitions and field offset.
	 */
	private void printEraseScore2P() {
		for (ScoreTransition scoreTr : animationManager.getScoreTransition_2P()) {
			int time = animationManager.getAnimationFrame() - scoreTr.getStartFrame();
			if (0 <= time && time < 20) {
				int wx = scoreTr.getX() + VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT;
				if (wx < 100) {
					wx = 100;
				}
				if (wx + 100 >= VisualConst.GAME_WINDOW_WIDTH) {
					wx = 860;
				}

				long chainCount = scoreTr.getChainCount();

				if (chainCount % 10 == 1) { // 1,11,21,・・・
					printLargeSystemNumber(scoreTr.getChainCount(), wx - 20, scoreTr.getY() - 2 * time, 2);
				} else if (chainCount > 0) {
					printLargeSystemNumber(scoreTr.getChainCount(), wx - 20, scoreTr.getY() - 2 * time, 2);
				}

				if (chainCount > 0) {
					putSprite(Resource.infoLargeChip, SpriteCollection.info_large[2][7], 0, 0, wx, scoreTr.getY() - 2 * time,
							NOT_CLEAR, Distance.FLOOR, 0, 1);
				}
			}
		}
	}

	/** 停止状態のブロックの描写を行う専用メソッド */
	private void paintStableBlock(final GameGrid es[][], int row, int column, int offsetX, int offsetY) {
		int rows = es.length;
		// Rows are counted from the bottom: screen row r reads es[rows - 1 - r] and is drawn at
		// map row r + 1, below the wall cap at row 0. With 19 rows, es[0] lands on map row 19,
		// just above the bottom cap.
		GameGrid esi = es[rows - 1 - row][column];
		int blockNum = esi.num;
		// Empty cells (0 or below) and cells about to be erased or to fall are skipped here, so
		// they are not drawn at their resting position.
		if (blockNum <= 0) {
			return;
		}
		if (esi.getWillErased()) {
			return;
		}
		if (esi.willFall) {
			return;
		}

		// paintBlock_inner receives map row + 1 and column + 1, leaving room for the wall cap and
		// the left wall.
		int sheet = Math.min((blockNum - 1) * 5 / 10, 5);
		paintBlock_inner(blockNum, SpriteCollection.blocks[sheet], row + 1, column + 1, offsetX, offsetY, NOT_CLEAR, VisualConst.MAP_CHIP_SCALE);
	}

	/** 落下系アニメーションブロックを描写 */
	private void paintFallingBlock(int rows, AnimationBlock block, int offsetX, int offsetY) {

		// The block is drawn only from 20 frames before its start frame. It holds in place during
		// those 20 frames, then moves down BLOCK_FALLING_SPEED px per frame, capped at difference
		// chip heights; with a difference of 2, the drop stops at 2 * MAP_CHIP_SCALED_HEIGHT.
		// After the end frame it disappears, unless it is the last fall, which keeps it at the
		// capped position.
		int frame = animationManager.getAnimationFrame();

		int sheet = Math.min((block.getNumber() - 1) * 5 / 10, 5);
		if (frame >= block.getStartFrame() && (frame < block.getEndFrame() || block.getLastFall())) {
			// 落下中
			int offsetYDrop = Math.min((frame - block.getStartFrame()) * VisualConst.BLOCK_FALLING_SPEED,
					block.getDifference() * VisualConst.MAP_CHIP_SCALED_HEIGHT);
			// Map row rows - getRow() matches the stable blocks, where es row k is drawn at map
			// row rows - k.
			paintBlock_inner(block.getNumber(), SpriteCollection.blocks[sheet], rows - block.getRow(), block.getColumn() + 1, offsetX,
					offsetY + offsetYDrop, NOT_CLEAR, VisualConst.MAP_CHIP_SCALE);
		} else if (frame >= block.getStartFrame() - 20 && frame < block.getStartFrame()) {
			// 落下開始前の20フレーム
			paintBlock_inner(block.getNumber(), SpriteCollection.blocks[sheet], rows - block.getRow(), block.getColumn() + 1, offsetX,
					offsetY, NOT_CLEAR, VisualConst.MAP_CHIP_SCALE);
		}
	}

	/** 消滅系アニメーションブロックの描写 */
	private void paintVanishingBlock(int rows, AnimationBlock block, int offsetX, int offsetY) {
		int timePast = animationManager.getAnimationFrame() - block.getStartFrame();
		// The vanish animation has 40 sprites and the index is capped at 39, so a block past its
		// 40th frame keeps showing the last one.
		putSprite(Resource.stageChip, SpriteCollection.vanish[Math.min(timePast, 39)], rows - block.getRow(), block.getColumn() + 1,
				offsetX, offsetY, NOT_CLEAR, Distance.FLOOR, 0, VisualConst.MAP_CHIP_SCALE);
	}

	/** 爆発アニメーションブロックの描写 */
	private void paintExplodingBlock(int rows, AnimationBlock block, int offsetX, int offsetY) {
		int gifFrame = block.aFrameToGifFrame(animationManager.getAnimationFrame());
		int shift = 1; // 微妙なズレを修正
		// Uses the block's own conversion from timeline frame to animation frame. The sprite sits
		// one map row higher and one column further left than other block kinds (column instead of
		// column + 1).
		putSprite(Resource.explodeAndGauge, SpriteCollection.explode[gifFrame], rows - (block.getRow() + shift), block.getColumn() - shift
				+ 1, offsetX, offsetY, NOT_CLEAR, Distance.FLOOR, 0, VisualConst.MAP_CHIP_SCALE);
	}

	/** 状態別に動的ブロックの描写を行う */
	private void paintAnimationBlock(int rows, AnimationBlock block, int offsetX, int offsetY) {
		// Block types other than FALL, VANISH and EXPLODE draw nothing.
		switch (block.getType()) {
		case FALL:
			paintFallingBlock(rows, block, offsetX, offsetY);
			break;
		case VANISH:
			paintVanishingBlock(rows, block, offsetX, offsetY);
			break;
		case EXPLODE:
			paintExplodingBlock(rows, block, offsetX, offsetY);
			break;
		default:
			break;
		}
	}

	/** アニメーション上のグリッド描写を行う。落下や消滅系の処理 */
	private void paintAnimationBlocks(int rows, VisualX visualX, int offsetX, int offsetY) {
		// The whole animation group is skipped when isInPaint is false for the manager's current
		// animation frame.
		if (!visualX.isInPaint(animationManager.getAnimationFrame())) {
			return;
		}

		// すべてのアニメーションブロック用ループ
		for (AnimationBlock block : visualX.getAnimationBlocks()) {
			paintAnimationBlock(rows, block, offsetX, offsetY);
		}

	}

	/** 設置済みブロックとアニメーション中のブロックの描写を行う。 */
	private void paintBlock(final GameGrid es[][], int offsetX, int offsetY, LinkedList<VisualX> animationBlockList) {

		// static な状態のブロックをあらかじめ描写
		int rows = es.length;
		// Stable blocks are queued before the animated ones, and both use FLOOR priority. With a
		// stable sort, animated blocks are drawn over stable ones whenever their entries compare
		// equal.
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < es[y].length; x++) {
				paintStableBlock(es, y, x, offsetX, offsetY);
			}
		}

		// アニメーションマネージャーから得たアニメーションリストをもとに描写
		for (VisualX vx : animationBlockList) {
			paintAnimationBlocks(es.length, vx, offsetX, offsetY);
		}

	}

	/** sheetの読み込み位置と座標を指定して、ブロック本体とその数字を描くメソッド */
	private void paintBlock_inner(final int blockNum, final Sprite blockSprite, final int rows, final int column, final int offsetX,
			final int offsetY, final float alpha, double scale) {

		// 最初にブロック本体の描写を行う
		putSprite(Resource.stageChip, blockSprite, rows, column, offsetX, offsetY, alpha, Distance.FLOOR, 0, scale);

		// Values above 10 are obstacles and get no number. The value 10 is drawn as two glyphs
		// from numbers[1], with the ones glyph shifted right by 28 * scale / 2 px (14 at scale 1,
		// 10 at the preview's 0.75). Values 1 to 9 use a single glyph from numbers[0].
		if (blockNum > 10) { // 数字は10以下のブロックにのみ描く
			return;
		}

		if (blockNum >= 10) { // 2桁の場合
			// 最初に10の位を表示した後、右にずらして1の位を表示
			putSprite(Resource.stageChip, SpriteCollection.numbers[1][blockNum / 10], rows, column, offsetX, offsetY, alpha,
					Distance.FLOOR, 0, scale);
			putSprite(Resource.stageChip, SpriteCollection.numbers[1][blockNum % 10], rows, column, offsetX + (int) (28 * scale / 2),
					offsetY, alpha, Distance.FLOOR, 0, scale);
		} else {
			putSprite(Resource.stageChip, SpriteCollection.numbers[0][blockNum], rows, column, offsetX, offsetY, alpha,
					Distance.FLOOR, 0, scale);
		}
	}

	/** 0~1の間を往復する値を返す。mod周期で戻ってくる */
	private float zigZag(int frame, int mod) {
		// Produces a triangle wave over mod frames: |2 * (frame % mod) / mod - 1|. With mod 40,
		// frames 0, 10, 20 and 30 give 1, 0.5, 0 and 0.5, repeating every 40 frames; it is used
		// here as a blinking alpha.
		return (float) Math.abs((double) ((frame % mod) * 2) / mod - 1);
	}

	/** 必殺ゲージの描写 */
	private void paintGauge(int x, double stock, boolean available) {
		// x is the gauge's centre: the bar starts at x - 125 and is 250 * stock px wide, so stock
		// 0.4 fills 100 px. The back and frame sheets sit at x - 154, 19 px above the bar, and
		// layering between the parts comes from their Distance values after sorting.
		int wide = 250; // ゲージの幅

		int hight = 20; // ゲージの高さ
		int frame_hight = 20; // フレームゲージの高さ
		int frame_wide = 40; // フレームゲージの幅
		int y = 588; // ゲージのｙ

		int offsetX = 19;

		int FrameOffset_y = y - (frame_hight - hight) / 2;
		// The marker is centred on the threshold's place along the bar; for example, a 0.75
		// threshold gives (int) (250 * 0.25) = 62, so the marker is centred at x + 62.
		int FrameOffset_x = x + (int) (wide * (SkillGauge.getThreshold() - 0.5)) - frame_wide / 2; // THRESHOLDの位置に依存

		// 暗めのゲージ背景
		putSprite(Resource.explodeAndGauge, SpriteCollection.gaugeBack, 0, 0, x - 154, y - offsetX, NOT_CLEAR, Distance.FLOOR, 0, 1);

		// 閾値の位置を示すフレーム画像
		putSprite(Resource.gaugeThreshold, new Sprite(0, 0, frame_wide, frame_hight), 0, 0, FrameOffset_x, FrameOffset_y, NOT_CLEAR,
				Distance.SHADOW, 0, 1);

		// この上にさらに豪華な黒いフレームを描く
		putSprite(Resource.explodeAndGauge, SpriteCollection.gaugeFrame, 0, 0, x - 154, y - offsetX, NOT_CLEAR, Distance.CROSS, 0, 1);

		// ブースト可能に応じて演出点灯
		if (available) {
			// When the skill can be used, a second bar of the same width is layered on the white
			// one, with its alpha blinking through zigZag every 40 render calls.
			putSprite(Resource.gaugeInside, new Sprite(0, 0, (int) (wide * stock), hight), 0, 0, x - wide / 2, y, NOT_CLEAR,
					Distance.WHITE_LIGHT, 0, 1);
			// 発動可能ゲージの描写
			putSprite(Resource.gaugeAvailable, new Sprite(0, 0, (int) (wide * stock), hight), 0, 0, x - wide / 2, y,
					zigZag(animFrame, 40), Distance.YELLOW_LIGHT, 0, 1);
		} else {
			// 白いゲージの描写
			putSprite(Resource.gaugeInside, new Sprite(0, 0, (int) (wide * stock), hight), 0, 0, x - wide / 2, y, NOT_CLEAR,
					Distance.WHITE_LIGHT, 0, 1);
		}
	}

	private void paintGauge() {
		// The gauges are centred at x 168 for player 1 and 794 for player 2.
		paintGauge(168, visualTurn.player1.getSkillGaugeValue(), visualTurn.player1.isSkillAvaliable());
		paintGauge(794, visualTurn.player2.getSkillGaugeValue(), visualTurn.player2.isSkillAvaliable());
	}

	/** キャラクター自体の描写を行うメソッド。イラストの配置は自由なので、動的に決定するのはイラストのＩＤのみ */
	private void paintCharacter(int x, int y, int charaId) {
		// キャラの描写
		putSprites(Resource.charaFaceChip, SpriteCollection.charaAnim[charaId], x, y, NOT_CLEAR, 2, Distance.FLOOR, animFrame / VisualConst.CHARA_WAIT_FRAME);
	}

	/**
	 * 点数計算や、連鎖数や、残り障害ブロックカウント<br>
	 * x, y座標は基準点となる左上の黒い部分
	 */
	private void paintScore(long score, long maxChain, int obstacle, long thinkTime, double gaugeRate, int winCount, int x, int y,
			int player) {
		// Clamping makes any player value below 0 use colour 0 and any value above 1 use colour 1.
		// Score, max chain, obstacles and think time are right-aligned 105 px in, at y + 22, 76,
		// 129 and 182, beside the four label panels stacked every 53.2 px (y + 0, 53, 106, 159);
		// the win count follows at y + 218.
		int spriteNum = Math.min(Math.max(player, 0), 1); // スコア領域の黄色か水色かを決定するためのもの

		// スコア
		printLargeSystemNumber(score, x + 105, y + 22, spriteNum);
		printLargeSystemNumber(maxChain, x + 105, y + 76, spriteNum);
		printLargeSystemNumber(obstacle, x + 105, y + 129, spriteNum);
		printSystemTime(thinkTime, x + 105, y + 182, spriteNum);

		for (int j = 0; j < 4; j++) {
			putSprite(Resource.infoChip, SpriteCollection.info[spriteNum][j], 0, 0, x, y + (int) (53.2 * j), NOT_CLEAR,
					Distance.FLOOR, 0, 1);
		}

		// 勝利数表示
		printWinCount(winCount, x, y + 218);
	}

	/** ターン数表記の描写 */
	private void paintTurn() {
		// The label sprite is queued at (449, 524), and the number goes 30 px below it.
		int offset_top = 524;
		int offset_left = 449;

		putSprite(Resource.infoLargeChip, SpriteCollection.info_large[2][6], 0, 0, offset_left, offset_top, NOT_CLEAR, Distance.FLOOR, 0,
				1);

		// 数字の幅を計算して中央寄せで描写
		int n = visualTurn.turn;
		// fix is the number's total width, at 12 px per '1' and 20 px per other digit.
		// printLargeSystemNumber takes the ones slot's left edge, so x = (W + fix) / 2 - 20 puts
		// the middle at W / 2. Turn 15 gives fix = 20 + 12 = 32, and turn 0 counts as one 20-px
		// digit.
		int fix = 0;
		if (n > 0) {
			for (int n2 = n; n2 >= 1; n2 /= 10) {
				if (n2 % 10 == 1) {
					fix += 12;
				} else {
					fix += 20;
				}
			}
		} else {
			fix += 20;
		}
		printLargeSystemNumber(n, (int) ((VisualConst.GAME_WINDOW_WIDTH + fix) * 0.5) - 20, offset_top + 30, 2);
	}

	/**
	 * 数字を画像で書く。<br>
	 * x座標は1の位の位置で、上位の桁は左へ描く
	 * 
	 * @param pattern
	 *            数字画像の種類
	 */
	private void printSystemNumber(long value, int x, int y, int pattern) {
		printSystemNumber(value, x, y, pattern, 1);
	}

	/**
	 * Draws right to left with x as the ones slot's left edge. Normal digits take 15 px, and a '1'
	 * takes 9 px, shifted right 6 px to end at the slot's right edge. Negative values show as 0,
	 * and digitMin pads with leading zeros, so 5 with digitMin 2 shows 05. For 120: 0 at x, 2 at x
	 * - 15, 1 at x - 24.
	 */
	private void printSystemNumber(long value, int x, int y, int pattern, int digitMin) {

		if (value < 0) {
			value = 0;
		}

		int n = (int) (value % 10);
		int fix = 0;
		// From 10,000,000 on, every digit uses the narrow variant and 9-px steps, so long numbers
		// stay compact.
		boolean largeNumber = value >= 10000000;
		// 1の位を表示
		if (n == 1 || largeNumber) {
			putSprite(Resource.infoChip, SpriteCollection.sysNum[pattern][n][largeNumber ? 1 : 0], 0, 0, x + 15 - 9, y, NOT_CLEAR,
					Distance.FLOOR, 0, 1);
			fix -= 9;
		} else {
			putSprite(Resource.infoChip, SpriteCollection.sysNum[pattern][n][0], 0, 0, x, y, NOT_CLEAR, Distance.FLOOR, 0, 1);
			fix -= 15;
		}
		int i = 1;

		// The loop continues while higher digits remain or while fewer than digitMin digits have
		// been drawn.
		for (long n2 = 10; value >= n2 || digitMin > i; n2 *= 10) {
			n = (int) (value / n2 % 10);

			if (n == 1 || largeNumber) {
				putSprite(Resource.infoChip, SpriteCollection.sysNum[pattern][n][largeNumber ? 1 : 0], 0, 0, x + 15 - 9 + fix, y,
						NOT_CLEAR, Distance.FLOOR, 0, 1);
				fix -= 9;
			} else {
				putSprite(Resource.infoChip, SpriteCollection.sysNum[pattern][n][0], 0, 0, x + fix, y, NOT_CLEAR, Distance.FLOOR, 0, 1);
				fix -= 15;
			}
			i++;
		}
	}

	/** 大きい数字を画像で描写するメソッド */
	private void printLargeSystemNumber(long value, int x, int y, int pattern) {
		printLargeSystemNumber(value, x, y, pattern, 1);
	}

	/**
	 * Uses the same layout as printSystemNumber on the large sheet: 20-px digits, 12-px '1's
	 * shifted right 8 px, and the same compact variant from 10,000,000.
	 */
	private void printLargeSystemNumber(long value, int x, int y, int pattern, int digitMin) {
		if (value < 0) {
			value = 0;
		}

		int n = (int) (value % 10);
		int fix = 0;
		boolean largeNumber = value >= 10000000;
		// 1の位を表示
		if (n == 1 || largeNumber) {
			putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[pattern][n][largeNumber ? 1 : 0], 0, 0, x + 20 - 12, y,
					NOT_CLEAR, Distance.FLOOR, 0, 1);
			fix -= 12;
		} else {
			putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[pattern][n][0], 0, 0, x, y, NOT_CLEAR, Distance.FLOOR, 0, 1);
			fix -= 20;
		}
		int i = 1;
		for (long n2 = 10; value >= n2 || digitMin > i; n2 *= 10) {
			n = (int) (value / n2 % 10);
			if (n == 1 || largeNumber) {
				putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[pattern][n][largeNumber ? 1 : 0], 0, 0,
						x + 20 - 12 + fix, y, NOT_CLEAR, Distance.FLOOR, 0, 1);
				fix -= 12;
			} else {
				putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[pattern][n][0], 0, 0, x + fix, y, NOT_CLEAR,
						Distance.FLOOR, 0, 1);
				fix -= 20;
			}
			i++;
		}
	}

	/**
	 * Uses the same right-to-left layout for the round number, with 55-px digits and 30-px '1's
	 * shifted right 25 px, but draws immediately and without padding. The digit table has a single
	 * variant, so large values change only the spacing.
	 */
	private void printRoundNumber(long value, int x, int y) {
		if (value < 0) {
			value = 0;
		}

		int n = (int) (value % 10);
		int fix = 0;
		boolean largeNumber = value >= 10000000;
		// 1の位を表示
		if (n == 1 || largeNumber) {
			paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[n], x + 55 - 30, y, NOT_CLEAR, 0, 1);
			fix -= 30;
		} else {
			paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[n], x, y, NOT_CLEAR, 0, 1);
			fix -= 55;
		}
		for (long n2 = 10; value >= n2; n2 *= 10) {
			n = (int) (value / n2 % 10);
			if (n == 1 || largeNumber) {
				paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[n], x + 55 - 30 + fix, y, NOT_CLEAR, 0, 1);
				fix -= 30;
			} else {
				paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[n], x + fix, y, NOT_CLEAR, 0, 1);
				fix -= 55;
			}
		}
	}

	/**
	 * value is in milliseconds and is shown as minutes, seconds and hundredths, drawn right to
	 * left; 83,456 ms gives 1, 23 and 45. Hundredths and seconds are padded to two digits. offsetX
	 * steps left by each field's digit widths plus 9 px for a separator sprite drawn 6 px into
	 * that gap.
	 */
	private void printSystemTime(long value, int x, int y, int pattern) {

		if (value < 0) {
			value = 0;
		}

		int mn = (int) (value / 60 / 1000); // min
		int sc = (int) (value / 1000 % 60); // sec
		int ms = (int) (value / 10 % 100); // 1/100秒
		// 最初に1/100秒を表示

		printSystemNumber(ms, x, y, pattern, 2);
		int offsetX = 0;
		if (ms / 10 == 1) {
			offsetX -= 9;
		} else {
			offsetX -= 15;
		}
		if (ms % 10 == 1) {
			offsetX -= 9;
		} else {
			offsetX -= 15;
		}
		// Separator index 1, drawn 9 px lower, sits between seconds and hundredths, and index 0
		// between minutes and seconds. For 83,456 ms: hundredths at x, separator at x - 24,
		// seconds at x - 39, separator at x - 63, minutes at x - 78.
		putSprite(Resource.infoChip, SpriteCollection.sysTimeComma[pattern][1], 0, 0, x + offsetX + 6, y + 9, NOT_CLEAR, Distance.FLOOR, 0,
				1);
		offsetX -= 9;

		printSystemNumber(sc, x + offsetX, y, pattern, 2);
		if (sc / 10 == 1) {
			offsetX -= 9;
		} else {
			offsetX -= 15;
		}
		if (sc % 10 == 1) {
			offsetX -= 9;
		} else {
			offsetX -= 15;
		}
		putSprite(Resource.infoChip, SpriteCollection.sysTimeComma[pattern][0], 0, 0, x + offsetX + 6, y, NOT_CLEAR, Distance.FLOOR, 0, 1);
		offsetX -= 9;
		printSystemNumber(mn, x + offsetX, y, pattern);
	}

	private void printWinCount(long value, int x, int y) {

		// The value is capped at 99,999. fix is the width of the digits left of the ones slot (12
		// per '1', 20 per other digit, minus the 20-px ones slot) and is 0 for a value of 0; the
		// star and number are offset by (105 - fix - 25) / 2. For 12: fix = 32 - 20 = 12 and the
		// offset is 34; the star spans x + 34 to x + 59, the '1' fills x + 59 to x + 71, and the
		// ones digit starts at x + 71.
		int valueInt = (int) Math.min(value, 99999);
		int fix = 0;
		for (long n2 = valueInt; n2 >= 1; n2 /= 10) {
			if (n2 % 10 == 1) {
				fix += 12;
			} else {
				fix += 20;
			}
		}
		if (fix != 0) {
			fix -= 20;
		}

		int adjusting_num = 105; // パネルの幅
		int adjusting_star = 25; // 星画像の幅
		int ofset_x = (adjusting_num - fix - adjusting_star) / 2;
		putSprite(Resource.infoLargeChip, SpriteCollection.winStar, 0, 0, ofset_x + x, y, NOT_CLEAR, Distance.FLOOR, 0, 1);

		printLargeSystemNumber(valueInt, ofset_x + x + 25 + fix, y, 2);
	}

	/** 文字列描写 */
	private void printString(String insert, int x, int y, int size, Color color) {
		printString(insert, x, y, size, color, false, 1);
	}

	/** フォント変更可能version */
	private void printString(String insert, int x, int y, int size, Color color, boolean isBold) {
		printString(insert, x, y, size, color, isBold, 1);
	}

	/**
	 * Sets alpha, colour and a new font on the shared context, and these settings persist after
	 * the call. y is the top of the text; drawString takes a baseline, so y + size is passed.
	 */
	private void printString(String insert, int x, int y, int size, Color color, boolean isBold, float alpha) {
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.setColor(color);
		if (isBold) {
			g.setFont(new Font("", Font.BOLD, size));
		} else {
			g.setFont(new Font("", Font.PLAIN, size));
		}

		g.drawString(insert, x, y + size); // y は文字の上端を基準とする
	}

	/** 色補間用 */
	private Color interpolate(Color start, Color end, double d) {
		// Blends each channel linearly: d 0 gives start and d 1 gives end, so red 0 to 200 at d
		// 0.25 gives 50. The local g is the green channel and hides the graphics field inside this
		// method. Clamping to 0..255 keeps the colour valid when d lies outside 0..1.
		int r = interpolate(start.getRed(), end.getRed(), d);
		int g = interpolate(start.getGreen(), end.getGreen(), d);
		int b = interpolate(start.getBlue(), end.getBlue(), d);

		int r2 = Math.min(255, Math.max(0, r));
		int g2 = Math.min(255, Math.max(0, g));
		int b2 = Math.min(255, Math.max(0, b));
		return new Color(r2, g2, b2);
	}

	/**
	 * The result is rounded rather than truncated, so 0 to 255 at d 0.5 gives 128, not 127.
	 */
	private int interpolate(int s, int e, double d) {
		return (int) Math.round(s * (1 - d) + e * d);
	}

	/** プレイヤー番号を描写 */
	private void printPlayerNumber(int x, int player, int offset_x, int drawOffset) {

		// 背景の黒帯
		g.setColor(Color.BLACK);
		// A 75 x 35 black band at 60% alpha, placed at x + 20, sits behind the labels.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g.fillRect(20 + x, 0, 75, 35);

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, NOT_CLEAR));

		// 名前とプレイヤー番号を描写
		g.drawImage(Resource.nameBold, -15 + x + drawOffset, -10, 95 + x + drawOffset, 100, offset_x, 0, offset_x + 130, 130, null);
		// Both labels copy a 130 x 130 source cell into a 110 x 110 destination at x - 15 +
		// drawOffset, y -10. offset_x chooses the name image's cell, and the player image steps
		// down 130 px per player index.
		g.drawImage(Resource.playerNo, -15 + x + drawOffset, -10, 95 + x + drawOffset, 100, offset_x, 130 * player, offset_x + 130,
				130 * (player + 1), null);

	}

	/** 試合開始時のオープニング */
	private void paintOpening() {

		// The two banners are drawn directly at x 342, 150 px apart, with the round number between
		// them.
		int offset_x = 342;
		int offset_y = 207;

		// The round shown is stage + 1, so stage 0 appears as 1.
		int stageNum = visualTurn.stage + 1;

		paintSprite(Resource.resultChip, SpriteCollection.start_result[0], offset_x, offset_y, NOT_CLEAR, 0, 1);

		// ラウンド数を中央寄せで描写
		int fix = 0;
		for (int n2 = stageNum; n2 >= 1; n2 /= 10) {
			if (n2 % 10 == 1) {
				fix += 30;
			} else {
				fix += 55;
			}
		}
		// Centres the number as paintTurn does, with 30-px '1's and 55-px other digits. Round 1
		// gives fix 30 and x = (W + 30) / 2 - 55, and the '1', drawn 25 px right of x, is centred
		// at W / 2.
		printRoundNumber(stageNum, (int) ((VisualConst.GAME_WINDOW_WIDTH + fix) * 0.5) - 55, offset_y + 75);

		paintSprite(Resource.resultChip, SpriteCollection.start_result[2], offset_x, offset_y + 150, NOT_CLEAR, 0, 1);
	}

	/** 結果の登場 */
	private void paintResult(boolean deadP1, boolean deadP2) {

		int offset_top = 282;
		int frame = 0;

		// フィールド中央に置くための座標を計算
		int offsetOfField = (VisualConst.MAP_CHIP_SCALED_WIDTH * 12 - 275) / 2;
		// Each banner is placed at its field's left offset plus half of what remains after taking
		// 275 px from the 12-tile field width.
		int centerOf_1P = VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT + offsetOfField;
		int centerOf_2P = VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT + offsetOfField;

		// Banner 4 goes to the winner's field and 5 to the loser's. When both or neither player is
		// dead, the higher animated score wins, and a tie shows banner 6 once at x 342 instead of
		// one per field.
		if (deadP1 && deadP2) { // どちらとも死亡

			if (getCurrentScore1P() > getCurrentScore2P()) {
				// 1P勝ち
				frame = 4; // win
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_1P, offset_top, NOT_CLEAR, 0, 1);
				frame = 5; // lose
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_2P, offset_top, NOT_CLEAR, 0, 1);
			} else if (getCurrentScore1P() < getCurrentScore2P()) {

				frame = 5; // lose
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_1P, offset_top, NOT_CLEAR, 0, 1);
				frame = 4; // win
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_2P, offset_top, NOT_CLEAR, 0, 1);
			} else {
				frame = 6;
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], 342, offset_top, NOT_CLEAR, 0, 1);
			}

		} else {

			if (deadP1) {
				// 1p
				frame = 5;
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_1P, offset_top, NOT_CLEAR, 0, 1);
				frame = 4;
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_2P, offset_top, NOT_CLEAR, 0, 1);
			} else if (deadP2) {
				// 2p
				frame = 4;
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_1P, offset_top, NOT_CLEAR, 0, 1);
				frame = 5;
				paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_2P, offset_top, NOT_CLEAR, 0, 1);
			} else {
				// この場合は勝利者が点数に拠ることも考慮せなばならない。
				if (getCurrentScore1P() > getCurrentScore2P()) {
					frame = 4;
					paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_1P, offset_top, NOT_CLEAR, 0, 1);
					frame = 5;
					paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_2P, offset_top, NOT_CLEAR, 0, 1);
				} else if (getCurrentScore1P() < getCurrentScore2P()) {
					frame = 5;
					paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_1P, offset_top, NOT_CLEAR, 0, 1);
					frame = 4;
					paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], centerOf_2P, offset_top, NOT_CLEAR, 0, 1);
				} else {
					frame = 6;
					paintSprite(Resource.resultChip, SpriteCollection.start_result[frame], 342, offset_top, NOT_CLEAR, 0, 1);
				}
			}
		}

		// 死因の表示
		if (visualTurn.player1.isBlockOverflowed) {
			// The cause sprite goes 82 px above the banner: 3 for block overflow, otherwise 7 for
			// timeout, so overflow is shown when both flags are set.
			paintSprite(Resource.resultChip, SpriteCollection.start_result[3], centerOf_1P, offset_top - 82, NOT_CLEAR, 0, 1);
		} else if (visualTurn.player1.isTimeout) {
			paintSprite(Resource.resultChip, SpriteCollection.start_result[7], centerOf_1P, offset_top - 82, NOT_CLEAR, 0, 1);
		}
		if (visualTurn.player2.isBlockOverflowed) {
			paintSprite(Resource.resultChip, SpriteCollection.start_result[3], centerOf_2P, offset_top - 82, NOT_CLEAR, 0, 1);
		} else if (visualTurn.player2.isTimeout) {
			paintSprite(Resource.resultChip, SpriteCollection.start_result[7], centerOf_2P, offset_top - 82, NOT_CLEAR, 0, 1);
		}

	}

	/** 死亡状態と現在の点数から勝者を判定して返す。0:1P、1:2P、-1:引き分け */
	public int getWinnerId(boolean isDead1, boolean isDead2) {
		// A single dead player decides the winner; otherwise the animated current scores decide,
		// and equal scores return -1. Because scores grow as transitions start, the answer can
		// change while the timeline runs, and render uses it for the win counts.
		int index = -1;
		if (!isDead1 && isDead2) {
			index = 0;
		} else if (isDead1 && !isDead2) {
			index = 1;
		} else if (getCurrentScore1P() - getCurrentScore2P() > 0) {
			index = 0;
		} else if (getCurrentScore1P() - getCurrentScore2P() < 0) {
			index = 1;
		}
		return index;
	}

	/** 結果表示中か否か */
	public boolean isResultTime() {
		return animationManager.isResultTime();
	}

	/** 2次元画像の拡大縮小描写を行う */
	private void zoom(BufferedImage insert, int dx0, int dy0, int dx1, int dy1, int sx0, int sy0, int sx1, int sy1) {
		// Nearest-neighbour interpolation keeps scaled pixels sharp, and the hint stays on the
		// context for the rest of the frame. dx1 and dy1 are a width and height added to dx0 and
		// dy0, while sx1 and sy1 are source end coordinates.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

		setNotClear(g);
		g.drawImage(insert, dx0, dy0, dx0 + dx1, dy0 + dy1, sx0, sy0, sx1, sy1, null);
	}

	/** 現在の描写対象の画像をコピーして返す */
	private BufferedImage copyImage() {
		BufferedImage copy = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
		// getData returns a copy of the raster, so the returned image does not change when bi is
		// drawn on later.
		copy.setData(bi.getData());
		return copy;
	}

	private void setNotClear(Graphics2D g) {
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, NOT_CLEAR));
	}

	/**
	 * アニメーションの描写フレーム
	 * 
	 * @return render呼び出しごとに増えるフレーム数
	 */
	public int getAnimFrame() {
		return animFrame;
	}

	/**
	 * 各プレイヤーにおいて、途中経過の得点を返す。
	 * 
	 * @return 現在の点数
	 */
	private long getCurrentScore1P() {
		// Starts from the turn's initial score and adds the score of every transition whose start
		// frame has been reached, so the display counts up as the animation passes each one. An
		// initial 100 with +50 at frame 10 and +30 at frame 40 shows 150 at frame 20.
		long score = visualTurn.player1.initialScore;
		int frame = animationManager.getAnimationFrame();
		for (ScoreTransition sc : animationManager.getScoreTransition_1P()) {
			if (frame >= sc.getStartFrame()) {
				score += sc.getTurnScore();
			}
		}
		return score;
	}

	private long getCurrentScore2P() {
		long score = visualTurn.player2.initialScore;
		int frame = animationManager.getAnimationFrame();
		for (ScoreTransition sc : animationManager.getScoreTransition_2P()) {
			if (frame >= sc.getStartFrame()) {
				score += sc.getTurnScore();
			}
		}
		return score;
	}

	/** 途中経過の最大連鎖数を返す */
	private long getCurrentMaxChain1P() {
		// Uses the same filter as the score but keeps the largest chain count seen so far.
		long maxChain = visualTurn.player1.maxChain;
		int frame = animationManager.getAnimationFrame();
		for (ScoreTransition sc : animationManager.getScoreTransition_1P()) {
			if (frame >= sc.getStartFrame()) {
				maxChain = Math.max(maxChain, sc.getChainCount());
			}
		}
		return maxChain;
	}

	private long getCurrentMaxChain2P() {
		long maxChain = visualTurn.player2.maxChain;
		int frame = animationManager.getAnimationFrame();
		for (ScoreTransition sc : animationManager.getScoreTransition_2P()) {
			if (frame >= sc.getStartFrame()) {
				maxChain = Math.max(maxChain, sc.getChainCount());
			}
		}
		return maxChain;
	}

	/**
	 * 途中経過の障害ブロック数を返す。相手と自分の送った障害ブロック数の差から求める。
	 */
	private int getCurrentObstacle1P() {
		// Returns the net pending obstacles: this player's initial count minus the opponent's,
		// minus this player's and plus the opponent's ojama count from the last started transition
		// in list order (each count overwrites rather than adds), floored at 0. Own 10, opponent
		// 4, own latest 3 and opponent latest 0 give 3.
		int ThisObstacle = visualTurn.player1.initialObstacle;
		int oppObstacle = visualTurn.player2.initialObstacle;

		int pickUpS_1P = 0;
		int pickUpS_2P = 0;

		int frame = animationManager.getAnimationFrame();
		for (ScoreTransition sc : animationManager.getScoreTransition_1P()) {
			if (frame >= sc.getStartFrame()) {
				pickUpS_1P = sc.getOjamaCount();
			}
		}
		for (ScoreTransition sc : animationManager.getScoreTransition_2P()) {
			if (frame >= sc.getStartFrame()) {
				pickUpS_2P = sc.getOjamaCount();
			}
		}
		return Math.max(0, ThisObstacle - oppObstacle - pickUpS_1P + pickUpS_2P);
	}

	private int getCurrentObstacle2P() {
		// Mirrors getCurrentObstacle1P with the players swapped; here the variable named
		// pickUpS_1P holds player 2's count.
		int ThisObstacle = visualTurn.player2.initialObstacle;
		int oppObstacle = visualTurn.player1.initialObstacle;

		int pickUpS_1P = 0;
		int pickUpS_2P = 0;

		int frame = animationManager.getAnimationFrame();
		for (ScoreTransition sc : animationManager.getScoreTransition_2P()) {
			if (frame >= sc.getStartFrame()) {
				pickUpS_1P = sc.getOjamaCount();
			}
		}
		for (ScoreTransition sc : animationManager.getScoreTransition_1P()) {
			if (frame >= sc.getStartFrame()) {
				pickUpS_2P = sc.getOjamaCount();
			}
		}
		return Math.max(0, ThisObstacle - oppObstacle - pickUpS_1P + pickUpS_2P);
	}

}
