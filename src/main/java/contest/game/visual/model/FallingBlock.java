/*
 * One cell falling `difference` rows, whose duration is derived from the drop distance and the
 * falling speed. It carries a last-fall flag that widens its paint window.
 */
package contest.game.visual.model;

import contest.game.visual.VisualConst;

public class FallingBlock extends AnimationBlock {
    private int difference;
    private boolean lastFall = false;

    public FallingBlock(int number, int row, int column, int startFrame, int difference) {
        this(number, row, column, startFrame, difference, false);
    }

    /**
     * @param difference 落ちるパネルが何マス分下降するか
     */
    public FallingBlock(int number, int row, int column, int startFrame, int difference, boolean lastFall) {
        // Integer division truncates the duration. If the chip height were 40 and the speed 8, a
        // 3-row drop would last 120/8 = 15 frames.
        super(number, row, column, startFrame,
                difference * VisualConst.MAP_CHIP_SCALED_HEIGHT / VisualConst.BLOCK_FALLING_SPEED,
                AnimationBlock.Type.FALL);
        this.difference = difference;
        this.lastFall = lastFall;
    }

    public int getEndRow() {
        // Rows decrease as the block falls, so row 10 falling 3 rows ends at row 7.
        return row - difference;
    }

    /**
     * 最後に降下する場合はtrueを設定する．基本降ブロックはfalse
     */
    @Override
    public void setLastFall(boolean lastFall) {
        this.lastFall = lastFall;
    }

    @Override
    public boolean getLastFall() {
        return this.lastFall;
    }

    @Override
    public int getDifference() {
        return this.difference;
    }

    @Override
    public boolean isInPaint(int frame) {
        // The block is painted from 20 frames before its start until its end. A last-fall block
        // also stays painted on every frame after its start. With start 30 and duration 10, frames
        // 10 to 39 are painted, plus every frame from 31 on if lastFall is set.
        return (startFrame - 20 <= frame && frame < getEndFrame()) || (startFrame < frame && lastFall);
    }

}
