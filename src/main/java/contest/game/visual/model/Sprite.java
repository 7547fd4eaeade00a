/*
 * Mutable rectangle; width is rx - lx and height is dy - uy, so (2, 3, 10, 7) spans 8 by 4.
 */
package contest.game.visual.model;

/**
 * 画像上の矩形(左, 上, 右, 下)
 */
public class Sprite {
    public int lx;
    public int uy;
    public int rx;
    public int dy;

    public Sprite(int lx, int uy, int rx, int dy) {
        this.lx = lx;
        this.uy = uy;
        this.rx = rx;
        this.dy = dy;
    }
}
