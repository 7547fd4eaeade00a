/*
 * The constructor ignores its four flags; an instance carries no state.
 */
package contest.game.visual.model;

/**
 * ダイジェスト再生中の目印。GameReplayは有無だけを見る
 */
public class Digest {
    public Digest(boolean f0, boolean f1, boolean f2, boolean f3) {
    }
}
