/*
 * Package-private static fields, so one set of values is shared and tests can set them directly.
 */
package contest.game.ai.h.h;

/**
 * NormalAIが設定し、Boardが参照する盤面の大きさとパック
 */
public class Setting {
    static int width;
    static int height;
    static int packSize;
    static int summation;
    static int maxTurn;
    static int[][][] pack;

    private Setting() {
    }
}
