/*
 * A FALL step that groups animation blocks and passes its last-fall flag down to each of them. Its
 * paint window uses the same rule as FallingBlock.
 */
package contest.game.visual.model;

import java.util.LinkedList;

public class VisualFallBlocks extends VisualX {

    private boolean isLastFall;

    /**
     * コンストラクタ
     *
     */
    public VisualFallBlocks() {
        this.type = Type.FALL;
        this.animationBlocks = new LinkedList<>();
    }

    /**
     * 最後の降下かどうかを自身と全ブロックに設定するメソッド
     *
     * @param isLastFall 最後の降下ならtrue
     */
    @Override
    public void setIsLastFall(boolean isLastFall) {
        // The flag reaches only the blocks in the list at the time of the call; blocks added later
        // keep their own flag.
        this.isLastFall = isLastFall;
        for (AnimationBlock animationBlock : this.animationBlocks) {
            animationBlock.setLastFall(isLastFall);
        }
    }

    @Override
    public boolean getIsLastFall() {
        return isLastFall;
    }

    @Override
    public boolean isInPaint(int frame) {
        // The step is painted from 20 frames before its start until its end, and on every frame
        // after its start when it is the last fall.
        return (startFrame - 20 <= frame && frame < getEndFrame())
                || (startFrame < frame && isLastFall);
    }

}
