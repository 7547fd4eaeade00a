/*
 * Holds layout and timing values for the game window as public static fields. The final fields are
 * fixed at compile time. The window offsets and scaled chip sizes stay zero until init derives
 * them from the chip size, the window width and BOARD_OFFSET. Because BOARD_OFFSET and the timing
 * fields are mutable, the derived offsets reflect a changed BOARD_OFFSET only after init runs
 * again.
 */
package contest.game.visual;

/**
 * VisualConstクラス
 */
public class VisualConst {

	public static final boolean IS_FINAL_MODE = false;

	public static final int BACKGROUND_WIDTH = 480;
	public static final int BACKGROUND_HEIGHT = 640;

	public static final int MAP_CHIP_WIDTH = 28;
	public static final int MAP_CHIP_HEIGHT = 28;

	/**
	 * Ratio of scaled to unscaled chip width: 0.0 before init and 1.0 after, since init sets the
	 * scaled size equal to the chip size.
	 */
	public static double MAP_CHIP_SCALE;
	public static int MAP_CHIP_SCALED_WIDTH;
	public static int MAP_CHIP_SCALED_HEIGHT;

	@SuppressWarnings("unused")
	public static final int MAP_CHIP_NEXT_BLOCK_WIDTH = 21;
	@SuppressWarnings("unused")
	public static final int MAP_CHIP_NEXT_BLOCK_HEIGHT = 21;

	public static final int CHARA_2_WAIT_FRAME = 4;
	public static final int CHARA_FACE_WIDTH = 40;
	public static final int CHARA_FACE_HEIGHT = 40;
	public static final int CHARA_FACE_FRAME_WIDTH = 8;
	public static final int CHARA_FACE_FRAME_HEIGHT = 8;

	public static final int INFO_WIDTH = 152;
	public static final int INFO_HEIGHT = 19;
	public static final int INFO_NUMBER_WIDTH = 15;
	public static final int INFO_NUMBER_1_WIDTH = 9;

	public static final int TURN_WIDTH = 200;
	public static final int TURN_HEIGHT = 25;
	public static final int TURN_NUMBER_WIDTH = 20;
	public static final int TURN_NUMBER_1_WIDTH = 12;

	public static final int RESULT_LOGO_WIDTH = 275;
	public static final int RESULT_LOGO_HEIGHT = 75;

	public static final int GAME_NUMBER_WIDTH = 55;
	public static final int GAME_NUMBER_1_WIDTH = 30;

	public static final int GAME_WINDOW_WIDTH = 960;
	public static final int GAME_WINDOW_HEIGHT = 640;

	public static final int PLAY_PANE_FOR_FINAL_WIDTH = 1398;
	public static final int PLAY_PANE_FOR_FINAL_HEIGHT = 932;

	public static int BOARD_OFFSET = 0;

	public static int WINDOW_1P_FIELD_OFFSET_LEFT;
	public static int WINDOW_2P_FIELD_OFFSET_LEFT;
	public static final int WINDOW_1P_FIELD_OFFSET_LEFT_OLD = -40;
	public static final int WINDOW_2P_FIELD_OFFSET_LEFT_OLD = 560;
	public static final int WINDOW_FIELD_OFFSET_TOP = 10;
	public static int WINDOW_1P_NEXTAREA_OFFSET_LEFT;
	public static int WINDOW_2P_NEXTAREA_OFFSET_LEFT;
	/**
	 * Derived from the 2P field offset: 560 + 20 = 580.
	 */
	public static final int WINDOW_2P_NEXTAREA_OFFSET_LEFT_OLD = WINDOW_2P_FIELD_OFFSET_LEFT_OLD + 20;
	public static int WINDOW_NEXTAREA_OFFSET_TOP;
	public static final int WINDOW_1P_CHARACTER_OFFSET_LEFT = 362;
	public static final int WINDOW_2P_CHARACTER_OFFSET_LEFT = 522;
	public static final int WINDOW_CHARACTER_OFFSET_TOP = 500;
	public static int WINDOW_1P_CHARA_FACE_OFFSET_LEFT;
	public static int WINDOW_2P_CHARA_FACE_OFFSET_LEFT;
	public static int WINDOW_CHARA_FACE_OFFSET_TOP;
	public static int WINDOW_1P_INFO_OFFSET_LEFT;
	public static int WINDOW_2P_INFO_OFFSET_LEFT;
	public static int WINDOW_INFO_OFFSET_TOP;
	public static final int WINDOW_INFO_VALUE_OFFSET_LEFT = 105;
	public static final int WINDOW_INFO_OFFSET_LINEGAP = 30;

	public static int BLOCK_FALLING_SPEED = 10;
	public static int VANISH_WAITING_FRAME = 4;
	public static final int VANISH_ANIMATION_FRAME = 20;
	public static final int EXPLODE_ANIMATION_FRAME = 20;
	public static final int EXPLODE_ANIMATION_SIZE = 3;
	public static final int GAUGE_FRAME_HEIGHT = 50;
	public static final int GAUGE_FRAME_WIDTH = 308;
	public static final int CHARA_WAIT_FRAME = 4;
	public static final int CHARA_WIDTH = 128;
	public static final int CHARA_HEIGHT = 256;

	public static final int FINAL_TOTAL_ROUNDS = 5;
	/**
	 * コンストラクタ
	 */
	private VisualConst() {
		// nop
	}

	/**
	 * Each assignment reads values set above it, so the order matters: scaled chip size first,
	 * then the field, next-area, face and info offsets in turn.
	 */
	public static void init() {
		MAP_CHIP_SCALED_WIDTH = MAP_CHIP_WIDTH;
		MAP_CHIP_SCALED_HEIGHT = MAP_CHIP_HEIGHT;
		MAP_CHIP_SCALE = MAP_CHIP_SCALED_WIDTH / (double)MAP_CHIP_WIDTH;

		// With the scaled width equal to the chip width, this is 0.
		WINDOW_1P_FIELD_OFFSET_LEFT = MAP_CHIP_WIDTH - MAP_CHIP_SCALED_WIDTH;
		// 960 - (28 * 12 + 28) + 28 = 624: the window width less twelve scaled chips and one chip,
		// plus one scaled chip.
		WINDOW_2P_FIELD_OFFSET_LEFT = GAME_WINDOW_WIDTH - ((MAP_CHIP_SCALED_WIDTH * 12) + MAP_CHIP_WIDTH) +
				MAP_CHIP_SCALED_WIDTH;
		// With BOARD_OFFSET 0 this is 0 * 2 + 336 - 31 = 305; a positive offset moves the 1P area
		// right.
		WINDOW_1P_NEXTAREA_OFFSET_LEFT = (WINDOW_1P_FIELD_OFFSET_LEFT * 2) + (MAP_CHIP_SCALED_WIDTH * 12) - 31 + BOARD_OFFSET;
		// With BOARD_OFFSET 0 this is 624 - 0 - 52 = 572; a positive offset moves the 2P area
		// left.
		WINDOW_2P_NEXTAREA_OFFSET_LEFT = WINDOW_2P_FIELD_OFFSET_LEFT - WINDOW_1P_FIELD_OFFSET_LEFT - 52 - BOARD_OFFSET;
		// -11 + 28 = 17.
		WINDOW_NEXTAREA_OFFSET_TOP = -11 + MAP_CHIP_SCALED_HEIGHT;
		// 305 + 25 = 330.
		WINDOW_1P_CHARA_FACE_OFFSET_LEFT = WINDOW_1P_NEXTAREA_OFFSET_LEFT + 21 + 4;
		// 572 - 21 = 551.
		WINDOW_2P_CHARA_FACE_OFFSET_LEFT = WINDOW_2P_NEXTAREA_OFFSET_LEFT - 21;
		// 17 + 84 = 101 with BOARD_OFFSET 0.
		WINDOW_CHARA_FACE_OFFSET_TOP = WINDOW_NEXTAREA_OFFSET_TOP + 84 + BOARD_OFFSET;
		// 330 - 8 = 322.
		WINDOW_1P_INFO_OFFSET_LEFT = WINDOW_1P_CHARA_FACE_OFFSET_LEFT - 8;
		// 551 - 105 + 40 + 32 = 518.
		WINDOW_2P_INFO_OFFSET_LEFT = WINDOW_2P_CHARA_FACE_OFFSET_LEFT - WINDOW_INFO_VALUE_OFFSET_LEFT + CHARA_FACE_WIDTH + 32;
		// 101 + 96 = 197 with BOARD_OFFSET 0; BOARD_OFFSET enters this value twice, once here and
		// once through the face offset.
		WINDOW_INFO_OFFSET_TOP = WINDOW_CHARA_FACE_OFFSET_TOP + 96 + BOARD_OFFSET;
	}
}
