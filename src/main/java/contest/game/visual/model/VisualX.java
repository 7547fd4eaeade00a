/*
 * Groups AnimationBlocks into one falling or vanishing effect with a frame window from startFrame
 * (inclusive) to endFrame (exclusive). Adding blocks widens the window to cover them, while
 * setStartFrame and setDuration move or stretch the window and push the same change into every
 * block. The copy constructor shares the block list, so edits to blocks through one object show in
 * the other.
 */
package contest.game.visual.model;

import java.util.LinkedList;

public class VisualX {

    public enum Type{
        FALL,
        VANISH
    };

    /**
     * Not set by either constructor except by copying, so it stays null until package code or a
     * subclass assigns it.
     */
    Type type;
    protected int startFrame;
    private int endFrame;
    protected LinkedList<AnimationBlock> animationBlocks;

    public VisualX(){
        startFrame = 0;
        endFrame = 0;
        animationBlocks = new LinkedList<AnimationBlock>();
    }

    public VisualX(VisualX vx){
        this.startFrame = vx.startFrame;
        this.endFrame = vx.endFrame;
        // The list itself is shared, not copied.
        this.animationBlocks = vx.animationBlocks;
        this.type = vx.type;
    }

    public Type getType(){
        return type;
    }

    /**
     * startFrame begins at 0 and updateStartFrame only lowers it, so blocks added with later
     * starts leave the window starting at 0 until setStartFrame is called.
     */
    public void addAnimationBlock(AnimationBlock ab){
        updateEndFrame(ab.getEndFrame());
        updateStartFrame(ab.getStartFrame());
        animationBlocks.add(ab);
    }

    public LinkedList<AnimationBlock> getAnimationBlocks(){
        return animationBlocks;
    }

    /**
     * End is measured from the current start, e.g. start 10 and frame 5 give endFrame 15; each
     * block gets the same duration.
     */
    public void setDuration(int frame){
        endFrame = startFrame + frame;
        for(AnimationBlock b : animationBlocks){
            b.setDuration(frame);
        }
    }

    public int getDuration(){
        return endFrame - startFrame;
    }

    public int getEndFrame(){
        return endFrame;
    }

    private void updateEndFrame(int newEndFrame){
        if(this.endFrame < newEndFrame){
            this.endFrame = newEndFrame;
        }
    }

    private void updateStartFrame(int newStartFrame){
        if(newStartFrame < this.startFrame){
            this.startFrame = newStartFrame;
        }
    }

    /**
     * After the blocks move, the start can only drop below frame and the end can only grow, so a
     * block that now ends earlier does not shrink endFrame.
     */
    public void setStartFrame(int frame){
        this.startFrame = frame;
        for(AnimationBlock b : animationBlocks){
            b.setStartFrame(frame);
            updateStartFrame(b.getStartFrame());
            updateEndFrame(b.getEndFrame());
        }
    }

    /**
     * An empty block list yields 0/0, which is NaN; getMeanY behaves the same.
     */
    public double getMeanX(){
        int sum = 0;
        for(AnimationBlock b : animationBlocks){
            sum += b.getColumn();
        }
        return (double)sum/(double)animationBlocks.size();
    }

    public double getMeanY(){
        int sum = 0;
        for(AnimationBlock b : animationBlocks){
            sum += b.getRow();
        }
        return (double)sum/(double)animationBlocks.size();

    }

    /**
     * Half-open window: start 10 and end 15 paint frames 10 through 14.
     */
    public boolean isInPaint(int frame){
        return startFrame <= frame && frame < endFrame;
    }

    /**
     * Does nothing here, and getIsLastFall below always returns false.
     */
    public void setIsLastFall(boolean b){}

    public boolean getIsLastFall(){
        return false;
    }

}
