/*
 * Draw-order layers whose coef rises in steps of 10000 from FLOOR to CROSS. No constant sets
 * isNeedDistCorrect.
 */
package contest.game.visual.model.enums;

/**
 * 描画順の奥行き。coefの小さいものから描くので、床は影・光・十字の下になる
 */
public enum Distance {
    FLOOR(0, false),
    SHADOW(10000, false),
    WHITE_LIGHT(20000, false),
    YELLOW_LIGHT(30000, false),
    CROSS(40000, false);

    /** isNeedDistCorrectのとき、画面上の足元のy座標に掛ける係数 */
    public static final int Y_COEFFICIENT = 1;

    public final int coef;
    public final boolean isNeedDistCorrect;

    Distance(int coef, boolean isNeedDistCorrect) {
        this.coef = coef;
        this.isNeedDistCorrect = isNeedDistCorrect;
    }
}
