/*
 * Holds the data for one vanish step's popup: its pixel position, score, count, garbage count and
 * start frame. AnimationManager builds one of these for each vanish, and nothing here changes
 * after construction.
 */
package contest.game.visual.model;

public class ScoreTransition {
    private int x;
    private int y;
    private long turnScore;
    private long maxChain;
    private int ojamaCount;
    private int startFrame;

    /**
     * The chain argument is stored as maxChain and returned by getChainCount; AnimationManager
     * passes the vanish's count into it.
     */
    public ScoreTransition(int x, int y, long score, long chain, int ojama, int startFrame) {
        this.x = x;
        this.y = y;
        this.turnScore = score;
        this.maxChain = chain;
        this.ojamaCount = ojama;
        this.startFrame = startFrame;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTurnScore() {
        return turnScore;
    }

    public long getChainCount() {
        return maxChain;
    }

    public int getOjamaCount() {
        return ojamaCount;
    }

    public int getStartFrame() {
        return startFrame;
    }
}
