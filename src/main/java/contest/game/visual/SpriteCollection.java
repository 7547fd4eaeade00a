/*
 * Builds, once at class initialization, the tables of Sprite rectangles, each given by a start
 * corner and that corner plus the width and height. Most tables come from makeSprites, which lays
 * out a run of equal-sized rectangles stepping by a fixed x or y offset; concatSprites joins runs
 * into one table. All the VisualConst sizes used here are compile-time constants, so none of the
 * tables depends on VisualConst.init having run. Static fields and blocks initialize in textual
 * order, so the arrays filled by later static blocks hold nulls until those blocks run.
 */
package contest.game.visual;

import static contest.game.visual.VisualConst.*;

import contest.game.visual.model.Sprite;

/**
 * スプライトの集合
 */
public class SpriteCollection {

	/**
	 * A single rectangle the size of the background at the origin.
	 */
	public static final Sprite[] background =
		makeSprites(0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, BACKGROUND_WIDTH, 0, 1);

	/**
	 * Four rows of three chips, each row stepping right by one chip width; wall_2[r][c] is column
	 * c of chip row r.
	 */
	public static final Sprite[][] wall_2 = {
		makeSprites(0, MAP_CHIP_HEIGHT * 0, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 3),
		makeSprites(0, MAP_CHIP_HEIGHT * 1, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 3),
		makeSprites(0, MAP_CHIP_HEIGHT * 2, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 3),
		makeSprites(0, MAP_CHIP_HEIGHT * 3, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 3)
	};

	/**
	 * Six chips in a row, starting at the fourth chip column (x = 84).
	 */
	public static final Sprite[] blocks =
		makeSprites(MAP_CHIP_WIDTH * 3, 0, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 6);

	/**
	 * numbers[0] joins two runs of five chips into ten entries, indices 0 to 4 from chip row 1 and
	 * 5 to 9 from chip row 2; numbers[1] is ten half-width cells of 14 pixels on chip row 3.
	 */
	public static final Sprite[][] numbers = {
		concatSprites(
			makeSprites(MAP_CHIP_WIDTH * 3, MAP_CHIP_HEIGHT * 1, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 5),
			makeSprites(MAP_CHIP_WIDTH * 3, MAP_CHIP_HEIGHT * 2, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 5)
		),
		makeSprites(MAP_CHIP_WIDTH * 3, MAP_CHIP_HEIGHT * 3, MAP_CHIP_WIDTH / 2, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH / 2, 0, 10)
	};

	/**
	 * Spans x from 252 to 280 (chip columns 9 to 10) in the first chip row, built from explicit
	 * corners.
	 */
	public static final Sprite willFall = new Sprite(MAP_CHIP_WIDTH * 9, MAP_CHIP_HEIGHT * 0, MAP_CHIP_WIDTH * 10, MAP_CHIP_HEIGHT * 1);
	public static final Sprite willVanish = new Sprite(MAP_CHIP_WIDTH * 9, MAP_CHIP_HEIGHT * 1, MAP_CHIP_WIDTH * 10, MAP_CHIP_HEIGHT * 2);

	/**
	 * Forty chips in four rows of ten, chip rows 4 to 7, joined row by row, so index 10 * r + c is
	 * column c of chip row 4 + r.
	 */
	public static final Sprite[] vanish = concatSprites(
		concatSprites(
			makeSprites(0, MAP_CHIP_HEIGHT * 4, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 10),
			makeSprites(0, MAP_CHIP_HEIGHT * 5, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 10)
		),
		concatSprites(
			makeSprites(0, MAP_CHIP_HEIGHT * 6, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 10),
			makeSprites(0, MAP_CHIP_HEIGHT * 7, MAP_CHIP_WIDTH, MAP_CHIP_HEIGHT, MAP_CHIP_WIDTH, 0, 10)
		)
	);

	/**
	 * Nine squares of three by three chips (84 pixels) in a row from the origin, each stepping 84
	 * to the right.
	 */
	public static final Sprite[] explode =
		makeSprites(0, MAP_CHIP_HEIGHT * 0, MAP_CHIP_WIDTH * 3, MAP_CHIP_HEIGHT * 3, MAP_CHIP_WIDTH * 3, 0, 9);

	/**
	 * 308 wide and 50 tall, directly right of gaugeFrame, the same size as GAUGE_FRAME_WIDTH by
	 * GAUGE_FRAME_HEIGHT.
	 */
	public static final Sprite gaugeBack = new Sprite(308, 84, 616, 134);

	public static final Sprite gaugeFrame = new Sprite(0, 84, 308, 134);

	// 各キャラクターのスプライトを 2 つずつ並べる
	public static final Sprite[] chara = concatSprites(
		concatSprites(
			makeSprites(CHARA_WIDTH * 0, 0, CHARA_WIDTH, CHARA_HEIGHT, 0, 0, 2),
			makeSprites(CHARA_WIDTH * 1, 0, CHARA_WIDTH, CHARA_HEIGHT, 0, 0, 2)
		),
		concatSprites(
			makeSprites(CHARA_WIDTH * 2, 0, CHARA_WIDTH, CHARA_HEIGHT, 0, 0, 2),
			makeSprites(CHARA_WIDTH * 3, 0, CHARA_WIDTH, CHARA_HEIGHT, 0, 0, 2)
		)
	);

	/**
	 * Fifteen 40-pixel face squares in the top row, stepping right.
	 */
	public static final Sprite[] charaFace =
		makeSprites(CHARA_FACE_WIDTH * 0, CHARA_FACE_HEIGHT * 0, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, 0, 15);

	/**
	 * Indexed [set][row][column]: set s starts at x = 24 * s (three 8-pixel frames per set), with
	 * three rows of three frames stepping right.
	 */
	public static final Sprite[][][] charaFaceFrame = {
		{
			makeSprites(CHARA_FACE_FRAME_WIDTH * (0 * 3), 0, CHARA_FACE_FRAME_WIDTH, CHARA_FACE_FRAME_HEIGHT, CHARA_FACE_FRAME_WIDTH, 0, 3),
			makeSprites(CHARA_FACE_FRAME_WIDTH * (0 * 3), CHARA_FACE_FRAME_HEIGHT * 1, CHARA_FACE_FRAME_WIDTH, CHARA_FACE_FRAME_HEIGHT, CHARA_FACE_FRAME_WIDTH, 0, 3),
			makeSprites(CHARA_FACE_FRAME_WIDTH * (0 * 3), CHARA_FACE_FRAME_HEIGHT * 2, CHARA_FACE_FRAME_WIDTH, CHARA_FACE_FRAME_HEIGHT, CHARA_FACE_FRAME_WIDTH, 0, 3)
		},
		{
			makeSprites(CHARA_FACE_FRAME_WIDTH * (1 * 3), 0, CHARA_FACE_FRAME_WIDTH, CHARA_FACE_FRAME_HEIGHT, CHARA_FACE_FRAME_WIDTH, 0, 3),
			makeSprites(CHARA_FACE_FRAME_WIDTH * (1 * 3), CHARA_FACE_FRAME_HEIGHT * 1, CHARA_FACE_FRAME_WIDTH, CHARA_FACE_FRAME_HEIGHT, CHARA_FACE_FRAME_WIDTH, 0, 3),
			makeSprites(CHARA_FACE_FRAME_WIDTH * (1 * 3), CHARA_FACE_FRAME_HEIGHT * 2, CHARA_FACE_FRAME_WIDTH, CHARA_FACE_FRAME_HEIGHT, CHARA_FACE_FRAME_WIDTH, 0, 3)
		}
	};

	/**
	 * Fifteen columns of four frames: column k starts at x = 40 * k, one face height down, and
	 * steps down 40 per frame, because the x step is 0 and the y step is the face height.
	 */
	public static final Sprite[][] charaAnim = {
		makeSprites(CHARA_FACE_WIDTH * 0, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 1, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 2, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 3, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 4, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 5, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 6, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 7, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 8, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 9, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 10, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 11, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 12, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 13, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4),
		makeSprites(CHARA_FACE_WIDTH * 14, CHARA_FACE_HEIGHT, CHARA_FACE_WIDTH, CHARA_FACE_HEIGHT, 0, CHARA_FACE_HEIGHT, 4)
	};

	/**
	 * Eight 275-by-75 logos: the first four run down the first column and the next four down the
	 * second.
	 */
	public static final Sprite[] start_result = concatSprites(
		makeSprites(0, RESULT_LOGO_HEIGHT * 0, RESULT_LOGO_WIDTH, RESULT_LOGO_HEIGHT, 0, RESULT_LOGO_HEIGHT, 4),
		makeSprites(RESULT_LOGO_WIDTH * 1, RESULT_LOGO_HEIGHT * 0, RESULT_LOGO_WIDTH, RESULT_LOGO_HEIGHT, 0, RESULT_LOGO_HEIGHT, 4)
	);

	/**
	 * Ten entries, all 75 tall at y = 300: index 0 spans 470 to 525, after the narrow cell and
	 * eight 55-wide cells; index 1 is the 30-wide cell at the left; indices 2 to 9 are the eight
	 * 55-wide cells starting at x = 30.
	 */
	public static final Sprite[] sysNum_exLarge = concatSprites(
		new Sprite[] {
				new Sprite(GAME_NUMBER_1_WIDTH + GAME_NUMBER_WIDTH * 8, 300,
						GAME_NUMBER_1_WIDTH + GAME_NUMBER_WIDTH * 9, 375),
				new Sprite(GAME_NUMBER_1_WIDTH * 0, 300, GAME_NUMBER_1_WIDTH, 375)
		},
		makeSprites(GAME_NUMBER_1_WIDTH * 1 +
					GAME_NUMBER_WIDTH * 0, 300, GAME_NUMBER_WIDTH, 75, GAME_NUMBER_WIDTH, 0, 8)
	);

	/**
	 * Three columns of eight 152-by-19 strips stepping down; info[c][k] is strip k of column c.
	 */
	public static final Sprite[][] info = {
		makeSprites(INFO_WIDTH * 0, 0, INFO_WIDTH, INFO_HEIGHT, 0, INFO_HEIGHT, 8),
		makeSprites(INFO_WIDTH * 1, 0, INFO_WIDTH, INFO_HEIGHT, 0, INFO_HEIGHT, 8),
		makeSprites(INFO_WIDTH * 2, 0, INFO_WIDTH, INFO_HEIGHT, 0, INFO_HEIGHT, 8)
	};

	/**
	 * Same layout as info, with 200-by-25 strips.
	 */
	public static final Sprite[][] info_large = {
		makeSprites(TURN_WIDTH * 0, 0, TURN_WIDTH, TURN_HEIGHT, 0, TURN_HEIGHT, 8),
		makeSprites(TURN_WIDTH * 1, 0, TURN_WIDTH, TURN_HEIGHT, 0, TURN_HEIGHT, 8),
		makeSprites(TURN_WIDTH * 2, 0, TURN_WIDTH, TURN_HEIGHT, 0, TURN_HEIGHT, 8)
	};

	/**
	 * Indexed [column][digit][style] and filled by the static block that follows.
	 */
	public static final Sprite[][][] sysNum = new Sprite[3][10][2];

	static {
		// Index 0 takes the 15-wide cell at x + 129 (9 + 8 * 15), index 1 the 9-wide cell at the
		// column start, and indices 2 to 9 the 15-wide cells between them; x = 152 * i shifts the
		// whole set for each column.
		for(int i = 0; i < sysNum.length; i++) {
			int x = INFO_WIDTH * i;
			sysNum[i][0][0] = new Sprite(x + 129, 76, x + 144, 95);
			sysNum[i][1][0] = new Sprite(x, 76, x + INFO_NUMBER_1_WIDTH, 95);
			for(int j = 0; j < 8; j++) {
				sysNum[i][j + 2][0] = new Sprite(x + INFO_NUMBER_1_WIDTH + INFO_NUMBER_WIDTH * j, 76,
						x + INFO_NUMBER_1_WIDTH + INFO_NUMBER_WIDTH * (j + 1), 95);
			}
			for(int j = 0; j < 10; j++) {
				// The second style uses ten equal 9-wide cells one row lower (y 95 to 114), in
				// plain index order without the reordering of the first style.
				sysNum[i][j][1] = new Sprite(x + INFO_NUMBER_1_WIDTH * j, 76 + 19, x + INFO_NUMBER_1_WIDTH * (j + 1), 95 + 19);
			}
		}
	}

	/**
	 * Per column, an 8-pixel-wide strip at x + 144, just after the digits; the second entry is the
	 * lower 10 pixels of the same strip.
	 */
	public static final Sprite[][] sysTimeComma = {
			{
				new Sprite(INFO_WIDTH * 0 + 144, 76, INFO_WIDTH * 0 + 152, 95),
				new Sprite(INFO_WIDTH * 0 + 144, 85, INFO_WIDTH * 0 + 152, 95)
			},
			{
				new Sprite(INFO_WIDTH * 1 + 144, 76, INFO_WIDTH * 1 + 152, 95),
				new Sprite(INFO_WIDTH * 1 + 144, 85, INFO_WIDTH * 1 + 152, 95)
			},
			{
				new Sprite(INFO_WIDTH * 2 + 144, 76, INFO_WIDTH * 2 + 152, 95),
				new Sprite(INFO_WIDTH * 2 + 144, 85, INFO_WIDTH * 2 + 152, 95)
			}
	};

	/**
	 * Same [column][digit][style] layout as sysNum, scaled to 200-wide columns and 25-pixel rows.
	 */
	public static final Sprite[][][] sysNum_large = new Sprite[3][10][2];

	static {
		for(int i = 0; i < sysNum_large.length; i++) {
			int x = TURN_WIDTH * i;
			// Index 0 sits at x + 172 (12 + 8 * 20), after the narrow cell and eight 20-wide
			// cells.
			sysNum_large[i][0][0] = new Sprite(x + 172, 100, x + 192, 125);
			sysNum_large[i][1][0] = new Sprite(x, 100, x + TURN_NUMBER_1_WIDTH, 125);
			for(int j = 0; j < 8; j++) {
				sysNum_large[i][j + 2][0] = new Sprite(x + TURN_NUMBER_1_WIDTH + TURN_NUMBER_WIDTH * j, 100,
						x + TURN_NUMBER_1_WIDTH + TURN_NUMBER_WIDTH * (j + 1), 125);
			}
			for(int j = 0; j < 10; j++) {
				// Ten 12-wide cells one row lower, from y 125 to 150.
				sysNum_large[i][j][1] = new Sprite(x + TURN_NUMBER_1_WIDTH * j, 100 + 25, x + TURN_NUMBER_1_WIDTH * (j + 1), 125 + 25);
			}
		}
	}

	/**
	 * A 25-pixel square given by its corners.
	 */
	public static final Sprite winStar = new Sprite(520, 125, 545, 150);

	// 以下のスプライトは生成のみ行い、フィールドには保持しない
	static {
		Sprite[][] wall = new Sprite[3][];
		Sprite[][] block = new Sprite[3][];
		for(int i = 0; i < 3; i++) {
			// Three rows of three double-size chips (56 pixels), with row i at y = 56 * i.
			wall[i] = makeSprites(0, MAP_CHIP_HEIGHT * 2 * i,
				MAP_CHIP_WIDTH * 2, MAP_CHIP_HEIGHT * 2, MAP_CHIP_WIDTH * 2, 0, 3);
			// Same shape as wall, starting six chips (168 pixels) to the right.
			block[i] = makeSprites(MAP_CHIP_WIDTH * 2 * 3, MAP_CHIP_HEIGHT * 2 * i,
				MAP_CHIP_WIDTH * 2, MAP_CHIP_HEIGHT * 2, MAP_CHIP_WIDTH * 2, 0, 3);
		}

		Sprite[][] sign = new Sprite[3][2];

		Sprite[] next = new Sprite[10];
		// The three tables are read in parallel by index: sprite i spans nextLeft[i] to
		// nextRight[i] and 256 pixels down from nextTop[i], so each table needs ten entries.
		int[] nextLeft = {0, 80, 192, 272, 384, 0, 96, 176, 272, 368};
		int[] nextRight = {78, 178, 259, 382, 459, 82, 174, 271, 358, 478};
		int[] nextTop = {0, 0, 0, 0, 0, 256, 256, 256, 256, 256};
		for(int i = 0; i < 10; i++) {
			next[i] = new Sprite(nextLeft[i], nextTop[i], nextRight[i], nextTop[i] + 256);
		}
	}

	/**
	 * Rectangle i is the first rectangle moved by i * pAddX and i * pAddY, so a zero step on one
	 * axis lays the run out in a single row or column; pX 84, width 28 and step 28 give x ranges
	 * 84 to 112, 112 to 140 and so on. A pLength of zero gives an empty array.
	 */
	private static Sprite[] makeSprites(int pX, int pY, int pWidth, int pHeight, int pAddX, int pAddY, int pLength) {
		Sprite[] r = new Sprite[pLength];
		for(int i = 0; i < r.length; i++) {
			r[i] = new Sprite(pX + pAddX * i, pY + pAddY * i, pX + pWidth + pAddX * i, pY + pHeight + pAddY * i);
		}
		return r;
	}

	/**
	 * The new array holds pFirst's entries followed by pSecond's; only the references are copied,
	 * so both tables share the same Sprite objects.
	 */
	private static Sprite[] concatSprites(Sprite[] pFirst, Sprite[] pSecond) {
		Sprite[] r = new Sprite[pFirst.length + pSecond.length];
		for(int i = 0; i < pFirst.length; i++) {
			r[i] = pFirst[i];
		}
		for(int i = 0; i < pSecond.length; i++) {
			r[pFirst.length + i] = pSecond[i];
		}
		return r;
	}
}
