package contest.game.ai.h;

import java.util.Scanner;

/**
 * 自分のフィールドや相手フィールドの盤面を保持するpojoです。
 *
 */
public class Board {
	/**
	 * おじゃまの個数
	 */
	int obstacle;
	/**
	 * フィールド
	 */
	int[][] board;
	
	/**
	 * コンストラクタ
	 * @param w 盤面横幅
	 * @param h 盤面高さ
	 * @param sc 入力
	 */
	public Board(int w, int h, Scanner sc) {
		this.obstacle = sc.nextInt();
		// スキルゲージとスコアは使わない
		sc.nextInt();
		sc.nextLong();
		this.board = new int[h][w];
		for (int y = 0; y < h;y++) {
			for (int x = 0; x < w; x++) {
				this.board[y][x] = sc.nextInt();
			}
		}
		// Consumes the token after each field so the next read from this Scanner starts on the
		// following value.
		sc.next();
	}
	
}
