/*
 * Plays by chance. On the first call to think it parses the pack for every turn from the input,
 * taking board sizes from GameConst. Each later move takes the current turn's pack, rotates it a
 * random number of quarter turns, and picks a random horizontal position that keeps the pack's
 * occupied columns on the board. The reply is "position rotation", unless the skill branch answers
 * "S".
 */
package contest.game.ai;

import contest.game.GameConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

public class RandomFall extends AI{
	private LinkedList<int[][]> packList;
	private int turn;
	private int width;
	private int height;
	private int packSize;
	private int targetNum;
	private int maxTurn;

	private long myTime;
	private long opTime;
	
	private int[][] field;
	private int[][] opField;
	
	private int myObj;
	private int opObj;
	
	private int mySkill;
	private int opSkill;
	
	private int myScore;
	private int opScore;

	private Random rand;
	@Override
	public boolean init(long seed) {
		rand = new Random(seed);
		turn = 0;
		packList = new LinkedList<>();
		return true;
	}

	@Override
	public String think(String input) {
		String[] lines = input.split("\n");
		// Packs are parsed only on turn 0, and later calls reuse packList. The skill check below
		// answers "S" with a one-in-three chance when mySkill is at least 80; it returns before
		// turn is incremented, so the next move still uses the same pack.
		if (turn == 0) {
			lines = readInitialInput(lines);
		}

		if (mySkill >= 80 && rand.nextInt(3) == 0) return "S\n";

		int[][] pack = packList.get(turn);
		int rotateNum = rand.nextInt(4);
		int[][] rotated = rotation(pack, rotateNum);
		turn++;
		return String.format("%d %d\n", getAllowedPlot(rotated), rotateNum);
	}
	private String[] readInitialInput(String[] input) {
		readBoardInfo();
		readPackInfo(input);
		ArrayList<String> remainInput = new ArrayList<>();
		// Each pack takes packSize lines plus one separator line, and one more line follows them
		// all; with packSize 3 and maxTurn 2 the remainder starts at index (3+1)*2+1 = 9.
		remainInput.addAll(Arrays.asList(input).subList((packSize + 1) * maxTurn + 1, input.length));
		return remainInput.toArray(new String[]{});
	}

	private void readBoardInfo() {
		width = GameConst.FIELD_WIDTH;
		height = GameConst.FIELD_HEIGHT;
		packSize = GameConst.PACK_SIZE;
		targetNum = GameConst.TARGET_NUMBER;
		maxTurn = GameConst.MAX_TURN;
	}
	private void readPackInfo(String[] input) {
		for (int i = 0; i < maxTurn; i++) {
			int[][] pack = new int[packSize][packSize];
			for (int j = 0; j < packSize; j++) {
				// Pack i starts at line i*(packSize+1), and rows are stored upside down: with
				// packSize 3, text line j=0 lands in row 2.
				String[] line = input[i * (packSize + 1) + j].split(" ");
				for (int k = 0; k < packSize; k++) {
					pack[packSize - j - 1][k] = Integer.parseInt(line[k]);
				}
			}
			packList.add(pack);
		}
	}
	private void readEnv(String[] input) {
		field = new int[height][width];
		opField = new int[height][width];

		myTime = Long.parseLong(input[1]);
		myObj = Integer.parseInt(input[2]);
		mySkill = Integer.parseInt(input[3]);
		myScore = Integer.parseInt(input[4]);
		readField(input, 5, field);

		opTime = Long.parseLong(input[height + 6]);
		opObj = Integer.parseInt(input[height + 7]);
		opSkill = Integer.parseInt(input[height + 8]);
		opScore = Integer.parseInt(input[height+9]);
		readField(input, height + 10, opField);
	}
	private void readField(String[] input, int startLine, int[][] outputField) {
		for (int i = startLine; i < height + startLine; i++) {
			String[] line = input[i].split(" ");
			for (int j = 0; j < line.length; j++) {
				// Rows are flipped here too: text line startLine fills row height-1, and the last
				// field line fills row 0.
				outputField[height - i + startLine - 1][j] = Integer.parseInt(line[j]);
			}
		}
	}
	/**
	 * Fills empty cells with targetNum+1, scanning from the last row toward row 0 and left to
	 * right within a row, until n cells are placed or none remain. The array is changed in place,
	 * and null is returned unchanged.
	 */
	private int[][] addObstacle(int[][] input, int n) {
		int placed = 0;
		if (input != null) {
			for (int i = input.length - 1; i >= 0 && n - placed > 0; i--) {
				for (int j = 0; j < input.length && n - placed > 0; j++) {
					if (input[i][j] == 0) {
						input[i][j] = targetNum + 1;
						placed++;
					}
				}
			}
		}
		return input;
	}
	/**
	 * Case 2 turns the pack half around, and cases 1 and 3 undo each other. Any rotateNum outside
	 * 1 to 3, including 0, copies the pack unchanged.
	 */
	private int[][] rotation(int[][] pack, int rotateNum) {
		int[][] rotated = new int[packSize][packSize];
		for (int i = 0; i < packSize; i++) {
			for (int j = 0; j < packSize; j++) {
				switch(rotateNum) {
					case 1: {
						rotated[i][j] = pack[j][packSize - 1 - i];
						break;
					}
					case 2: {
						rotated[i][j] = pack[packSize - 1 - i][packSize - 1 - j];
						break;
					}
					case 3: {
						rotated[i][j] = pack[packSize - 1 - j][i];
						break;
					}
					default: {
						rotated[i][j] = pack[i][j];
						break;
					}
				}
			}
		}
		return rotated;
	}
	/**
	 * leftMost and rightMost are the first and last columns (second index) holding a nonzero cell,
	 * and both stay -1 for an all-zero pack.
	 */
	private int getAllowedPlot(int[][] pack) {
		int leftMost = -1, rightMost = -1;
		for(int i = 0; i < packSize; i++) {
			for (int j = 0; j < packSize; j++) {
				if (pack[j][i] != 0) {
					leftMost = i;
					break;
				}
			}
			if (leftMost != -1) {
				break;
			}
		}
		for(int i = packSize - 1; i >= 0; i--) {
			for (int j = 0; j < packSize; j++) {
				if (pack[j][i] != 0) {
					rightMost = i;
					break;
				}
			}
			if (rightMost != -1) {
				break;
			}
		}

		if (leftMost != -1 && rightMost != -1) {
			// The result runs from -leftMost to width-rightMost-1; for example, width 10, leftMost
			// 1 and rightMost 2 give nextInt(9)-1, so -1 to 7, keeping the occupied columns within
			// 0 to 9.
			return rand.nextInt(width - rightMost + leftMost) - leftMost;
		} else {
			return 0;
		}
	}
}
