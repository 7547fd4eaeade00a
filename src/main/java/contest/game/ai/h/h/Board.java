/*
 * Simulates one side's field for move search: a board is read from turn input, and each child is a
 * deep copy with one pack dropped or the skill used, then settled by chain erasure. The grid keeps
 * packSize + 1 spare rows on top, and a child with any block left in row packSize is dropped.
 * Children link back through parent and order, and value() scores a board by the longest chain one
 * more block could start. Sizes come from Setting, which must be filled before any Board is built.
 */
package contest.game.ai.h.h;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.Scanner;

public class Board {
    /**
     * Null on boards read from input; NormalAI follows it back to the first move.
     */
    final Board parent;
    final Order order;
    final int obstacle;
    final int skill;
    final int[][] board;
    /**
     * Integer.MIN_VALUE marks the value() cache as empty.
     */
    private int value = Integer.MIN_VALUE;
    /**
     * Erase rounds from the last simulation; stays 0 on input boards.
     */
    int chain = 0;

    /**
     * Seeded with 0 per instance, so every board's first shuffle gives the same column order.
     */
    Random random = new Random(0);

    public Board(Scanner sc, int obstacle, int skill) {
        this.parent = null;
        this.order = null;
        // Field row 0 lands in row packSize + 1; with packSize 3 that is row 4.
        this.board = new int[Setting.height + Setting.packSize + 1][Setting.width];
        this.skill = skill;
        /** フィールドの設定 */
        for (int y = 0; y < Setting.height; y++) {
            for (int x = 0; x < Setting.width; x++) {
                this.board[y + Setting.packSize + 1][x] = sc.nextInt();
            }
        }
        sc.next();


        // At most one row of obstacles is placed per board read: with width 10 and 23 pending, one
        // row drops and 13 stay in obstacle.
        if (obstacle >= Setting.width) {
            obstacle -= Setting.width;
            addObstacleLine();
        }
        this.obstacle = obstacle;
    }

    private Board(Board b, Order order) {
        this.parent = b;
        this.order = order;
        // Children get skill -1, so child() on them never offers the skill move.
        this.obstacle = -1;
        this.skill = -1;
        this.board = new int[b.board.length][];
        for (int i = 0; i < this.board.length; i++) {
            this.board[i] = Arrays.copyOf(b.board[i], b.board[i].length);
        }
    }

    /**
     * Returns the surviving children for pack ba: the skill move first when skill is at least 80,
     * then every column in each of four rotations, at most (width - packSize + 1) * 4 + 1 boards.
     */
    Board[] child(int[][] ba) {
        Board[] bs = new Board[255];
        int c = 0;
        // スキルを追加
        if (this.skill >= 80) {
            Board b = new Board(this, Order.skill());
            if (b.simulation()) {
                bs[c++] = b;
            }
        }
        ArrayList<Integer> cs = new ArrayList<>();
        for (int x = 0; x < Setting.width - Setting.packSize + 1; x++) {
            cs.add(x);
        }
        // Column order decides ties, since NormalAI takes the first long-chain child and its
        // stable sort keeps equal values in order.
        Collections.shuffle(cs, random);
        for (int r = 0; r < 4; r++) {
            for (int x : cs) {
                Board b = new Board(this, new Order(ba, x, r));
                if (b.simulation()) {
                    bs[c++] = b;
                }
            }
            // ba is replaced, not changed, so each Order keeps the pack turned clockwise r times.
            ba = rotate(ba);
        }
        return Arrays.copyOf(bs, c);
    }

    /**
     * 盤面をシミュレーションする。 シミュレーションで上部の領域まで積み上がったらfalse
     * 
     * @return 生存可否
     */
    boolean simulation() {
        return this.order.isSkill() ? this.simulationSkill() : this.simulationPack();
    }

    boolean simulationPack() {
        // Pack rows drop bottom row first, so in a column the lower pack cell lands below the
        // upper one.
        for (int y = Setting.packSize - 1; y >= 0; y--) {
            for (int x = 0; x < Setting.packSize; x++) {
                if (this.order.pack[y][x] != 0) {
                    int tx = this.order.col + x;
                    for (int ty = this.board.length - 1; ty >= 0; ty--) {
                        if (this.board[ty][tx] == 0) {
                            this.board[ty][tx] = this.order.pack[y][x];
                            break;
                        }
                    }
                }
            }
        }
        // A block in row packSize after settling means the stack reached the headroom.
        this.chain = fall(this.board);
        for (int x = 0; x < Setting.width; x++) {
            if (this.board[Setting.packSize][x] != 0)
                return false;
        }
        return true;
    }

    boolean simulationSkill() {
        this.chain = skill(this.board);
        for (int x = 0; x < Setting.width; x++) {
            if (this.board[Setting.packSize][x] != 0)
                return false;
        }
        return true;
    }

    /**
     * Obstacles hold summation + 1, so any sum containing one exceeds summation and fall never
     * erases them.
     */
    private void addObstacleLine() {
        for (int x = 0; x < Setting.width; x++) {
            for (int y = this.board.length - 1; y >= 0; y--) {
                if (this.board[y][x] == 0) {
                    this.board[y][x] = Setting.summation + 1;
                    break;
                }
            }
        }
    }

    /**
     * Runs erase rounds until none clears anything and returns how many did. A round marks each
     * run of one or two touching blocks, looking up, right and up-right from every cell, whose
     * values total exactly summation, then settles the columns. With summation 10, a 4 under a 6
     * goes in round one; if that brings a 3 beside a 7, round two follows and 2 is returned.
     */
    int fall(int[][] b) {
        int count = 0;
        int[] dx = { 0, 1, 1 };
        int[] dy = { -1, 0, -1 };
        while (true) {
            boolean[][] eraseds = new boolean[Setting.height + Setting.packSize + 1][Setting.width];
            boolean isErased = false;
            for (int y = b.length - 1; y >= 0; y--) {
                for (int x = 0; x < Setting.width; x++) {

                    for (int i = 0; i < dx.length; i++) {
                        int sum = 0;
                        int j = 0;
                        int tx = x;
                        int ty = y;
                        // Adds at most two cells, stopping at an empty cell, the edge, or a sum
                        // already at summation.
                        while (j < 2) {
                            if (!in(ty, tx) || b[ty][tx] == 0 || sum >= Setting.summation) {
                                break;
                            }
                            sum += b[ty][tx];
                            ty += dy[i];
                            tx += dx[i];
                            j++;
                        }
                        if (sum == Setting.summation) {
                            sum = 0;
                            isErased = true;
                            // This walk marks exactly the cells summed above, as it stops once the
                            // sum reaches summation.
                            tx = x;
                            ty = y;
                            while (in(ty, tx)) {
                                if (b[ty][tx] == 0 || sum >= Setting.summation) {
                                    break;
                                }
                                sum += b[ty][tx];
                                eraseds[ty][tx] = true;
                                ty += dy[i];
                                tx += dx[i];
                            }
                        }
                    }
                }
            }
            if (!isErased) {
                return count;
            } else {
                count++;
            }
            // Settles each column: c is the lowest unfilled row, marked cells are cleared and
            // others move down to c, so 5, marked, 3 from the bottom becomes 5, 3, empty.
            for (int x = 0; x < Setting.width; x++) {
                int c = b.length - 1;
                for (int y = b.length - 1; y >= 0; y--) {
                    if (eraseds[y][x]) {
                        b[y][x] = 0;
                    } else if (b[y][x] != 0 && y < c) {
                        b[c][x] = b[y][x];
                        b[y][x] = 0;
                    }
                    if (b[c][x] != 0) {
                        c--;
                    }
                }
            }
        }
    }

    /**
     * Skill move: clears blocks worth summation / 2 with their neighbours, then runs chain rounds
     * as fall does. Returns 0 if no such block exists, else 1 plus the chain rounds.
     */
    int skill(int[][] b) {
        int count = 0;
        int[] dx = { 0, 1, 1 };
        int[] dy = { -1, 0, -1 };
        boolean isErased = false;
        boolean[][] eraseds = new boolean[Setting.height + Setting.packSize + 1][Setting.width];
        int c = Setting.summation / 2;
        for (int y = b.length - 1; y >= 0; y--) {
            for (int x = 0; x < Setting.width; x++) {
                for (int i = 0; i < dx.length; i++) {
                    // Around such a block, cells below, left and down-left are cleared whatever
                    // they hold, while cells above, right and up-right go only when they hold a
                    // number below summation.
                    boolean ok = b[y][x] == c || in(y + dy[i], x + dx[i]) && b[y + dy[i]][x + dx[i]] == c;
                    isErased |= ok;
                    if (ok) {
                        eraseds[y][x] = true;
                        if (in(y + dy[i], x + dx[i])) {
                            if(b[y + dy[i]][x + dx[i]] != 0 && b[y + dy[i]][x + dx[i]] < Setting.summation) {
                                eraseds[y + dy[i]][x + dx[i]] = true;
                            }
                        }
                    }
                }
            }
        }
        // Returns before settling, so the board is left as it was.
        if (!isErased) {
            return 0;
        } else {
            count++;
        }
        for (int x = 0; x < Setting.width; x++) {
            c = b.length - 1;
            for (int y = b.length - 1; y >= 0; y--) {
                if (eraseds[y][x]) {
                    b[y][x] = 0;
                } else if (b[y][x] != 0 && y < c) {
                    b[c][x] = b[y][x];
                    b[y][x] = 0;
                }
                if (b[c][x] != 0) {
                    c--;
                }
            }
        }
        while (true) {
            boolean[][] chainErased = new boolean[Setting.height + Setting.packSize + 1][Setting.width];
            boolean isChainErased = false;
            for (int y = b.length - 1; y >= 0; y--) {
                for (int x = 0; x < Setting.width; x++) {

                    for (int i = 0; i < dx.length; i++) {
                        int sum = 0;
                        int j = 0;
                        int tx = x;
                        int ty = y;
                        while (j < 2) {
                            if (!in(ty, tx) || b[ty][tx] == 0 || sum >= Setting.summation) {
                                break;
                            }
                            sum += b[ty][tx];
                            ty += dy[i];
                            tx += dx[i];
                            j++;
                        }
                        if (sum == Setting.summation) {
                            sum = 0;
                            isChainErased = true;
                            tx = x;
                            ty = y;
                            while (in(ty, tx)) {
                                if (b[ty][tx] == 0 || sum >= Setting.summation) {
                                    break;
                                }
                                sum += b[ty][tx];
                                chainErased[ty][tx] = true;
                                ty += dy[i];
                                tx += dx[i];
                            }
                        }
                    }
                }
            }
            if (!isChainErased) {
                return count;
            } else {
                count++;
            }
            for (int x = 0; x < Setting.width; x++) {
                c = b.length - 1;
                for (int y = b.length - 1; y >= 0; y--) {
                    if (chainErased[y][x]) {
                        b[y][x] = 0;
                    } else if (b[y][x] != 0 && y < c) {
                        b[c][x] = b[y][x];
                        b[y][x] = 0;
                    }
                    if (b[c][x] != 0) {
                        c--;
                    }
                }
            }
        }
    }

    /**
     * Tries each value 1 to summation - 1 in each column on a copy and keeps the best fall result;
     * with width 10 and summation 10 that is 90 simulations, hence the cache for NormalAI's sort.
     */
    int value() {
        if (this.value != Integer.MIN_VALUE) {
            return this.value;
        }
        this.value = 0;
        for (int x = 0; x < Setting.width; x++) {
            for (int i = 1; i < Setting.summation; i++) {
                int[][] b = new int[this.board.length][Setting.width];
                for (int j = 0; j < this.board.length; j++) {
                    System.arraycopy(this.board[j], 0, b[j], 0, Setting.width);
                }
                for (int y = this.board.length - 1; y >= 0; y--) {
                    if (b[y][x] == 0) {
                        b[y][x] = i;
                        break;
                    }
                }
                int c = fall(b);
                if (this.value < c)
                    this.value = c;
            }
        }
        return this.value;
    }

    /**
     * Quarter turn clockwise: (y, x) moves to (x, n - 1 - y), so top-left becomes top-right;
     * copyPack only supplies the array and every cell is overwritten.
     */
    int[][] rotate(int[][] p) {
        int[][] r = copyPack(p);
        for (int y = 0; y < Setting.packSize; y++) {
            for (int x = 0; x < Setting.packSize; x++) {
                r[x][Setting.packSize - y - 1] = p[y][x];
            }
        }
        return r;
    }

    int[][] copyPack(int[][] p) {
        int[][] n = new int[Setting.packSize][];
        for (int y = 0; y < Setting.packSize; y++) {
            n[y] = Arrays.copyOf(p[y], Setting.packSize);
        }
        return n;
    }

    boolean in(int y, int x) {
        return 0 <= y && y < Setting.height + Setting.packSize + 1 && 0 <= x && x < Setting.width;
    }
}
