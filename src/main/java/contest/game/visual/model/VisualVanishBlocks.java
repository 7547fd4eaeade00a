/*
 * Visual element of type VANISH whose chain count, score and obstacle count are set together by
 * setScores after construction.
 */
package contest.game.visual.model;

/**
 * 消えるブロックの集まりと、その連鎖のスコア・連鎖数・おじゃま数
 */
public class VisualVanishBlocks extends VisualX {
    private int chain;
    private long score;
    private int obstacle;

    public VisualVanishBlocks() {
        this.type = Type.VANISH;
    }

    public void setScores(int chain, long score, int obstacle) {
        this.chain = chain;
        this.score = score;
        this.obstacle = obstacle;
    }

    public long getScore() {
        return score;
    }

    /**
     * Returns the chain count stored by setScores, not a number of blocks.
     */
    public int getCount() {
        return chain;
    }

    public int getObstacle() {
        return obstacle;
    }
}
