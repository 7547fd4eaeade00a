/*
 * Loads every image and sound when the class first initializes, into public static fields that
 * other code reads directly. Everything runs in one try block, so the first exception stops
 * loading, and the fields not yet assigned stay null. Failures while creating a sound layer are
 * caught inside SoundManager and replaced by silent dummies, so they do not stop loading. Music
 * streams are kept only in the manager, in order: BGMplay indexes 0 to 10 play bgm0.ogg to
 * bgm10.ogg, and 11 to 14 play bgm0f.ogg to bgm3f.ogg. SoundManager.notSound must be set before
 * this class is first used.
 */
package contest.util.resource;

import contest.util.file.FileLoader;

import java.awt.image.BufferedImage;

/**
 * 自作ゲームで使用するリソースを一元管理するクラス。<br>
 * staticイニシャライザで読み込んだリソースはstaticフィールドに保持される。<br>
 *
 */
public class Resource {

	/** 画像ファイル読み込み。 */
	public static BufferedImage stageChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage backGround;
	/** 画像ファイル読み込み。 */
	public static BufferedImage explodeAndGauge;
	/** 画像ファイル読み込み。 */
	public static BufferedImage gaugeInside;
	/** 画像ファイル読み込み。 */
	public static BufferedImage gaugeAvailable;
	/** 画像ファイル読み込み。 */
	public static BufferedImage gaugeThreshold;
	/** 画像ファイル読み込み。 */
	public static BufferedImage infoChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage infoLargeChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage resultChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage charaFaceChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage miscChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage charaChip5;
	/** 画像ファイル読み込み。 */
	public static BufferedImage skillChip;
	/** 画像ファイル読み込み。 */
	public static BufferedImage extraChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage tower;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage towerLight;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage flashEffect;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage waveEffect;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage atcoderLogo;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage dwangoLogo;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage klabLogo;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage teamLabLogo;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage warningImage;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage redSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage blueSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage yellowSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage greenSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage purpleSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage cyanSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage blackSpriteChip;

	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage whiteSpriteChip;

	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage atcoderSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage dwangoSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage klabSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage teamlabSpriteChip;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage redKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage blueKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage yellowKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage greenKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage purpleKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage cyanKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage blackKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage whiteKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage atcoderKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage dwangoKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage klabKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage teamLabKujiList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage information;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage finals_mate;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage namePlate;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage playerNo;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage nameBold;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage score;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage winLose;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage reach;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage arrow;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage winList;
	/** 画像ファイル読み込み。 contest.*/
	public static BufferedImage spacer_logo;

	/** サウンド。 */
	public static SoundManager contestSoundManager;
	/** 再生リモコン。 */
	public static SoundLayer start;
	/** 再生リモコン。 */
	public static SoundLayer[] chainSe;
	/** 再生リモコン。 */
	public static SoundLayer[][] chainVoice;
	
	static {
		// One FileLoader instance serves every load below. How it handles a missing file decides
		// whether loading stops at that image.
		FileLoader fl = FileLoader.getInstance();
		try {
			// 画像ファイルの読み込み
			stageChip = fl.getBufferedImage("img2/sprite.png");
			backGround = fl.getBufferedImage("img2/bg.png");
			explodeAndGauge = fl.getBufferedImage("img2/bomb_s.gif");
			gaugeInside = fl.getBufferedImage("img2/gauge.png");
			gaugeAvailable = fl.getBufferedImage("img2/gauge_available.png");
			gaugeThreshold = fl.getBufferedImage("img2/gauge_threshold.png");
			infoChip = fl.getBufferedImage("img2/info.png");
			infoLargeChip = fl.getBufferedImage("img2/info_large.png");
			resultChip = fl.getBufferedImage("img2/result.png");
			charaFaceChip = fl.getBufferedImage("img2/chara_face.png");
			miscChip = fl.getBufferedImage("img2/misc.png");
			// From here on, images come from "img/" instead of "img2/"; both are relative paths
			// resolved by FileLoader.
			charaChip5 = fl.getBufferedImage("img/sprites.png");
			skillChip = fl.getBufferedImage("img/skill.png");
			extraChip = fl.getBufferedImage("img/extra_stage.png");

			// contestファイルの読み込み(追加分)
			tower = fl.getBufferedImage("img/tower.gif");
			// Same base name as tower, but the PNG file, held in its own field.
			towerLight = fl.getBufferedImage("img/tower.png");

			flashEffect = fl.getBufferedImage("img/flash_effect.png");
			waveEffect = fl.getBufferedImage("img/wave_effect.png");

			// 各会社のロゴ読み込み
			atcoderLogo = fl.getBufferedImage("img/atcoder_logo.png");
			dwangoLogo = fl.getBufferedImage("img/dwango_logo.png");
			klabLogo = fl.getBufferedImage("img/klab_logo.png");
			teamLabLogo = fl.getBufferedImage("img/teamLab_logo.png");

			// 警告画像の読み込み
			warningImage = fl.getBufferedImage("img/warning.png");

			// スプライトの読み込み
			redSpriteChip = fl.getBufferedImage("img/red_sprites.png");
			blueSpriteChip = fl.getBufferedImage("img/blue_sprites.png");
			yellowSpriteChip = fl.getBufferedImage("img/yellow_sprites.png");
			greenSpriteChip = fl.getBufferedImage("img/green_sprites.png");
			purpleSpriteChip = fl.getBufferedImage("img/purple_sprites.png");
			cyanSpriteChip = fl.getBufferedImage("img/cyan_sprites.png");
			blackSpriteChip = fl.getBufferedImage("img/black_sprites.png");
			whiteSpriteChip = fl.getBufferedImage("img/white_sprites.png");

			// 各社スプライトの読み込み
			atcoderSpriteChip = fl.getBufferedImage("img/atcoder_sprites.png");
			dwangoSpriteChip = fl.getBufferedImage("img/dwango_sprites.png");
			klabSpriteChip = fl.getBufferedImage("img/klab_sprites.png");
			teamlabSpriteChip = fl.getBufferedImage("img/teamLab_sprites.png");

			//くじ切り替わり表示のスプライト読み込み
			redKujiList = fl.getBufferedImage("img/red_kujiList.png");
			blueKujiList= fl.getBufferedImage("img/blue_kujiList.png");
			yellowKujiList= fl.getBufferedImage("img/yellow_kujiList.png");
			greenKujiList= fl.getBufferedImage("img/green_kujiList.png");
			purpleKujiList= fl.getBufferedImage("img/purple_kujiList.png");
			cyanKujiList= fl.getBufferedImage("img/cyan_kujiList.png");
			blackKujiList= fl.getBufferedImage("img/black_kujiList.png");
			whiteKujiList= fl.getBufferedImage("img/white_kujiList.png");
			atcoderKujiList = fl.getBufferedImage("img/atcoder_kujiList.png");
			dwangoKujiList = fl.getBufferedImage("img/dwango_kujiList.png");
			klabKujiList = fl.getBufferedImage("img/klab_kujiList.png");
			teamLabKujiList = fl.getBufferedImage("img/teamLab_kujiList.png");

			//インフォメーション
			information= fl.getBufferedImage("img/information.png");

			//決勝戦用画像
			finals_mate = fl.getBufferedImage("img/mate.png");

			//決勝戦結果用ネームプレート
			namePlate = fl.getBufferedImage("img/namePlate.png");
			playerNo = fl.getBufferedImage("img/playerNo.png");
			nameBold = fl.getBufferedImage("img/name_bold.png");
			score = fl.getBufferedImage("img/score.png");
			winLose = fl.getBufferedImage("img/winLose.png");
			reach = fl.getBufferedImage("img/reach.png");
			arrow = fl.getBufferedImage("img/arrow.png");
			winList = fl.getBufferedImage("img/winList.png");

			spacer_logo = fl.getBufferedImage("img/spacer_logo.png");

			// Created only after all images, so contestSoundManager stays null if any image load
			// above threw.
			contestSoundManager = new SoundManager();

			// createLayerClip also records each layer in the manager's clip list, so setSeVolume
			// and end reach it.
			start = contestSoundManager.createLayerClip("se/start.wav");

			// Files chain_se0.wav to chain_se9.wav fill indexes 0 to 9, so chainSe[i] plays the
			// file numbered i.
			chainSe = new SoundLayer[10];
			for(int i = 0; i < 10; i++){
				chainSe[i] = contestSoundManager.createLayerClip("se/chain_se"+i+".wav");
			}

			// 15 groups of 7 voices: the first index picks a two-digit folder and the second picks
			// the file in it.
			chainVoice = new SoundLayer[15][7];
			for(int i = 0; i < chainVoice.length; i++){
				for(int j = 0; j < chainVoice[i].length; j++){
					// For i = 3 and j = 5, the path is "se/chain_voices/03/chain_voice5.wav"; %02d
					// pads the folder number, while %d leaves the file number unpadded.
					chainVoice[i][j] = contestSoundManager.createLayerClip(String.format("se/chain_voices/%02d/chain_voice%d.wav",i,j));
				}
			}

			// BGMの読み込み（読み込めない場合はダミーが登録される）
			for(int i = 0; i < 11; i++)
				contestSoundManager
				.createLayerStream("bgm/bgm"+String.format("%d", i)+".ogg");
			// 末尾に「f」の付くBGM
			for(int i = 0; i < 4; i++)
				contestSoundManager
				.createLayerStream("bgm/bgm"+String.format("%d", i)+"f.ogg");

		} catch (Exception e) {
			// The exception is printed and not rethrown, so initialization still completes and
			// callers see null fields rather than an ExceptionInInitializerError.
			e.printStackTrace();
		}
	}

	/** プライベートコンストラクタ */
	private Resource() {
	}

}
