/*
 * One exploding cell with number 1 and a fixed length of EXPLODE_ANIMATION_FRAME. Its start frame
 * is 0 until setStartFrame moves it.
 */
package contest.game.visual.model;

import contest.game.visual.SpriteCollection;
import contest.game.visual.VisualConst;

public class ExplodingBlock extends AnimationBlock {

    /**
     * コンストラクタ．通常のExplodingBlockはduration 20で固定．
     *
     * @param row
     * @param column
     */
    public ExplodingBlock(int row, int column) {
        super(1, row, column, 0, VisualConst.EXPLODE_ANIMATION_FRAME, AnimationBlock.Type.EXPLODE);
    }

    @Override
    public int aFrameToGifFrame(int frame) {
        // Spreads the explosion's frames evenly over the explode images, using the clamped mapping
        // from the base class.
        return aFrameToGifFrame(frame, SpriteCollection.explode.length, VisualConst.EXPLODE_ANIMATION_FRAME);
    }
}
