package contest.game.ai.h;

import contest.game.GameConst;
import contest.game.ai.AI;

import java.util.Arrays;
import java.util.Scanner;

/**
 * 動作確認用のAIです。
 *
 */
public class TestAI extends AI{
	private static final int OBSTACLE = 11;

	/**
	 * 動作ターン
	 */
	int turn;
	/**
	 * 出現する組み合わせのパック
	 */
	int[][][] pack;
	/**
	 * 盤面横幅
	 */
	int width;
	/**
	 * 盤面高さ
	 */
	int height;
	/**
	 * パックサイズ
	 */
	int packSize;
	/**
	 * 合計値
	 */
	int summation;
	/**
	 * ターン制限
	 */
	int maxTurn;

	/**
	 * 自分の残り時間（ミリ秒単位）
	 */
	long millitime;
	/**
	 * 自分のフィールド
	 */
	Board my;
	/**
	 * 相手のフィールド
	 */
	Board op;

	@Override
	public boolean init(long timeLimit) {
		this.turn = -1;
		return true;
	}

	@Override
	public String think(String field) {
		try (Scanner sc = new Scanner(field)) {
			// init sets turn to -1, so every pack is read only on the first call. The sizes are
			// fixed, as NormalAI reads them. Later inputs start at the turn number.
			if (this.turn == -1) {
				this.width = GameConst.FIELD_WIDTH;
				this.height = GameConst.FIELD_HEIGHT;
				this.packSize = GameConst.PACK_SIZE;
				this.summation = GameConst.TARGET_NUMBER;
				this.maxTurn = GameConst.MAX_TURN;
				// Packs are indexed [turn][y][x].
				this.pack = new int[this.maxTurn][this.packSize][this.packSize];
				for (int t = 0; t < this.maxTurn; t++) {
					for (int y = 0; y < this.packSize; y++) {
						for (int x = 0; x < this.packSize; x++) {
							this.pack[t][y][x] = sc.nextInt();
						}
					}
					sc.next();
				}
			}
			this.turn = sc.nextInt();
			this.millitime = sc.nextLong();
			this.my = new Board(this.width, this.height, sc);
			sc.nextLong(); // 相手の残り時間
			this.op = new Board(this.width, this.height, sc);
			getFillObstaclePack(this.my.obstacle);
			getFillObstaclePack(this.op.obstacle);
		}
		// Column ranges over 0..width-packSize so the pack stays on the board. For example, width
		// 10 and packSize 2 give 0..8. Rotation is 0..3.
		final int col = (int) (Math.random() * (this.width - this.packSize + 1));
		final int rot = (int) (Math.random() * 4);
		return col + " " + rot + "\n";
	}

	/**
	 * 盤面を埋められる分、パックのおじゃまの個数で埋めます。
	 * @param i おじゃまの個数
	 * @return おじゃまの個数で埋めたパック
	 */
	int[][][] getFillObstaclePack(int i) {
		// Copies the packs from the current turn to maxTurn-1. Zero cells are filled with OBSTACLE
		// in turn, row, column order until i runs out. With i <= 0 the copies are returned as they
		// are.
		final int[][][] ps = new int[this.maxTurn - this.turn][this.packSize][];
		for (int t = 0; t < ps.length; t++) {
			for (int y = 0; y < this.packSize; y++) {
				ps[t][y] = Arrays.copyOf(this.pack[this.turn + t][y], this.packSize);
			}
		}
		if (i > 0) {
			for (int t = 0; t < ps.length; t++) {
				for (int y = 0; y < ps[t].length; y++) {
					for (int x = 0; x < ps[t][y].length; x++) {
						if (ps[t][y][x] == 0) {
							ps[t][y][x] = OBSTACLE;
							if (--i == 0) {
								return ps;
							}
						}
					}
				}
			}
		}
		return ps;
	}

}
