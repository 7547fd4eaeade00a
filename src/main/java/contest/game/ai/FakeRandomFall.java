/*
 * Test AI that answers each turn with a random column and rotation. On the first call it reads the
 * board sizes and all packs, then strips that header. Each call then parses time, obstacle counts
 * and both fields, fills the current pack's empty cells with obstacles, rotates it and counts to
 * one million before printing. The column is in 0..7 from Math.random; only the direction comes
 * from the generator seeded in init.
 */
package contest.game.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

/**
 * ランダムな位置と向きでパックを落とすAI
 */
public class FakeRandomFall extends AI {
    private LinkedList<int[][]> packList;
    private int turn;
    private int width;
    private int height;
    private int packSize;
    private int targetNum;
    private int maxTurn;

    private long time;
    private int[][] field;
    private int[][] opField;
    private int myObj;
    private int opObj;

    private Random rand;

    @Override
    public boolean init(long seed) {
        rand = new Random(seed);
        turn = 0;
        packList = new LinkedList<int[][]>();
        return true;
    }

    @Override
    public String think(String input) {
        String[] in = input.split("\n");
        if (turn == 0) {
            readBoardInfo(in[0]);
            readPackInfo(in);

            ArrayList<String> tmp = new ArrayList<String>();
            tmp.addAll(Arrays.asList(in).subList((packSize + 1) * maxTurn + 1,
                    in.length));
            in = tmp.toArray(new String[0]);
        }
        readEnv(in);
        // addObstacle writes into this stored array itself, so the obstacles remain in packList.
        int[][] pack = packList.get(turn);
        /* 向き */
        int dir = rand.nextInt(4);

        /* 回転 */
        rotation(addObstacle(pack, myObj), dir);

        long waitCount = 0;
        while (waitCount < 1000000) {
            waitCount++;
        }
        turn++;
        return String.format("%d %d\r\n", (int) (Math.random() * 8), dir);
    }

    private void readBoardInfo(String board) {
        String[] in = board.split(" ");
        width = Integer.parseInt(in[0]);
        height = Integer.parseInt(in[1]);
        packSize = Integer.parseInt(in[2]);
        targetNum = Integer.parseInt(in[3]);
        maxTurn = Integer.parseInt(in[4]);
    }

    private void readPackInfo(String[] in) {
        for (int t = 0; t < maxTurn; t++) {
            int[][] pack = new int[packSize][packSize];
            for (int i = 0; i < packSize; i++) {
                // Text row i of pack t is at t × (packSize + 1) + i + 1 and is stored as row
                // packSize - 1 - i, so the first text row ends up last.
                String[] tmp = in[t * (packSize + 1) + i + 1].split(" ");
                for (int j = 0; j < packSize; j++) {
                    pack[packSize - i - 1][j] = Integer.parseInt(tmp[j]);
                }
            }
            packList.add(pack);
        }
    }

    private void readEnv(String[] in) {
        field = new int[height][width];
        opField = new int[height][width];

        time = Long.parseLong(in[1]);
        myObj = Integer.parseInt(in[2]);
        // Own obstacles are at index 2 with the field from 3; the opponent's obstacles are at
        // height + 4 with the field from height + 5, so 20 and 21 for height 16.
        opObj = Integer.parseInt(in[height + 4]);
        readField(in, 3, field);
        readField(in, height + 5, opField);
    }

    private void readField(String[] in, int offset, int[][] tmpField) {
        for (int i = offset; i < height + offset; i++) {
            String[] tmp = in[i].split(" ");
            for (int j = 0; j < tmp.length; j++) {
                // The first text line of a field becomes row height - 1, so row 0 is the bottom.
                tmpField[height - i + offset - 1][j] = Integer.parseInt(tmp[j]);
            }
        }
    }

    /**
     * 障害を入れる
     *
     * @param pack
     * @param obj
     *            障害の数
     * @return 障害ぱっく
     */
    private int[][] addObstacle(int[][] pack, int obj) {
        int num = 0;
        if (pack == null) {
            return null;
        } else {
            // Fills empty cells from the last array row upward, left to right, until obj cells are
            // set or the pack is full; obj 2 on a last row 0 4 0 gives T 4 T, with T = targetNum +
            // 1.
            for (int i = pack.length - 1; i >= 0; i--) {
                if (obj - num <= 0) {
                    break;
                }
                for (int j = 0; j < pack.length; j++) {
                    if (obj - num <= 0) {
                        break;
                    }
                    if (pack[i][j] == 0) {
                        pack[i][j] = targetNum + 1;
                        num++;
                    }
                }
            }
        }
        return pack;
    }

    /**
     * ぱっくの回転
     *
     * @param pack
     *            入力パック
     * @param dir
     *            回転数
     * @return 回転したパック
     */
    private int[][] rotation(int[][] pack, int dir) {
        int[][] tmp = new int[packSize][packSize];
        for (int i = 0; i < packSize; i++) {
            for (int j = 0; j < packSize; j++) {
                // For packSize 3 and dir 1, tmp[0][0] is pack[0][2]; a dir outside 1..3 copies the
                // pack unchanged.
                switch (dir) {
                /* 90度*/
                case 1:
                    tmp[i][j] = pack[j][packSize - 1 - i];
                    break;

                /* 180度*/
                case 2:
                    tmp[i][j] = pack[packSize - 1 - i][packSize - 1 - j];
                    break;

                /* 270度*/
                case 3:
                    tmp[i][j] = pack[packSize - 1 - j][i];
                    break;

                /* 0度 */
                case 0:
                default:
                    tmp[i][j] = pack[i][j];
                    break;
                }
            }
        }
        return tmp;
    }

    /**
     * ぱっくを落とせる座標の開始位置
     *
     * @param pack
     * @return 開始位置
     */
    private int getAllowedPlot(int[][] pack) {
        // so and go are the leftmost and rightmost non-empty columns, and the result lies in -so
        // .. width - go - 1; with width 10, so 1 and go 2 it is -1 .. 7. An empty pack gives 0.
        int so = -1;
        int go = -1;
        for (int i = 0; i < packSize; i++) {
            for (int j = 0; j < packSize; j++) {
                if (pack[j][i] != 0) {
                    so = i;
                    break;
                }
            }
            if (so != -1) {
                break;
            }
        }
        for (int i = packSize - 1; i >= 0; i--) {
            for (int j = 0; j < packSize; j++) {
                if (pack[j][i] != 0) {
                    go = i;
                    break;
                }
            }
            if (go != -1) {
                break;
            }
        }
        if (so == -1 || go == -1) {
            return 0;
        } else {
            return rand.nextInt(width - go + so) - so;
        }
    }
}
