/*
 * Base type for one animated board cell that stores its cell, its type and a frame window running
 * from startFrame to startFrame + duration. isInPaint tests that window as half-open. The
 * frame-mapping, last-fall and difference hooks are no-ops here returning 0, false and -1;
 * subclasses override the ones they have data for.
 */
package contest.game.visual.model;

public abstract class AnimationBlock {
    public enum Type {
        FALL, VANISH, EXPLODE;
    }

    private int number;
    protected int row;
    private int column;
    protected int startFrame;
    private int duration;
    protected Type type;

    AnimationBlock(int number, int row, int column, int startFrame, int duration, Type type) {
        this.number = number;
        this.row = row;
        this.column = column;
        this.startFrame = startFrame;
        this.duration = duration;
        this.type = type;
    }

    /**
     * Copies all six fields, including type, so the copy animates on the same window as the
     * source.
     */
    AnimationBlock(AnimationBlock ablock) {
        number = ablock.number;
        row = ablock.row;
        column = ablock.column;
        startFrame = ablock.startFrame;
        duration = ablock.duration;
        type = ablock.type;
    }

    public int getNumber() {
        return number;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public void setStartFrame(int frame) {
        startFrame = frame;
    }

    /**
     * The end frame is exclusive. For example, start 10 with duration 20 gives 30, so isInPaint is
     * true for frames 10 to 29.
     */
    public int getEndFrame() {
        return startFrame + duration;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public Type getType() {
        return type;
    }

    public boolean isInPaint(int frame) {
        return getStartFrame() <= frame && frame < getEndFrame();
    }


    /**
     * アニメーション対応の画像のindexを返す．
     *
     * @param currentFrame   現在のフレーム数．
     * @param frameCount     画像の数
     * @param animationFrame アニメーションのフレーム数.
     * @return 0からframeCount - 1の範囲に収めた画像のindex
     */
    protected int aFrameToGifFrame(int currentFrame, int frameCount, int animationFrame) {
        // Maps elapsed frames linearly onto image indices and clamps the result. With start 10,
        // frameCount 5, animationFrame 20 and current 18, the result is (8*5)/20 = 2. Frames
        // before the start clamp to 0, and frames after the end clamp to 4. An animationFrame of 0
        // throws ArithmeticException.
        int frame = (currentFrame - startFrame) * frameCount / animationFrame;
        return frame >= frameCount ? frameCount - 1 : frame < 0 ? 0 : frame;
    }


    /**
     * フォーマットグローバルフレームからアニメーションフレーム換算するメソッド．
     */
    public int aFrameToGifFrame(int frame) {
        // Returning 0 means a type that does not override this method always shows its first
        // image.
        return 0;
    }

    public void setLastFall(boolean lastFall) {
        return;
    }

    public boolean getLastFall() {
        return false;
    }

    public int getDifference() {
        return -1;
    }
}
