/*
 * One vanishing cell with number 1, start frame 0 and a fixed 20-frame duration.
 */
package contest.game.visual.model;

public class VanishingBlock extends AnimationBlock {

    public VanishingBlock(int row, int column) {
        super(1, row, column, 0, 20, AnimationBlock.Type.VANISH);
    }
}
