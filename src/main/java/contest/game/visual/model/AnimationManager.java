/*
 * Builds the frame timeline for one turn and then answers per-frame queries while the view plays
 * it back. setTimeLine must run first: it resets all state, places an optional opening effect,
 * then each player's falling garbage, then their fall and vanish steps one after another. It
 * records the frame each vanish starts on, schedules sounds at those frames, and appends a result
 * phase when the game is decided. During playback, incrFrame advances a raw counter that the
 * getters halve, so timeline frames advance at half the counter's rate. playSounds and the is/get
 * queries compare that halved frame with the stored boundaries.
 */
package contest.game.visual.model;

import contest.game.GameConst;
import contest.game.visual.VisualConst;
import contest.util.resource.Resource;
import contest.util.resource.SoundLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class AnimationManager {
    /**
     * This many frames are appended after the block phase when the game is decided; isResultTime
     * covers that span.
     */
    private static final int RESULT_FRAME_LENGTH = 75;
    public static final int OPEN_EFFECT_FRAME_LENGTH = 20;
    /**
     * Maps a timeline frame to the sounds to play at that frame. setSound fills it during
     * setTimeLine and playSounds reads it.
     */
    private Map<Integer, List<SoundLayer>> soundListMap;
    /**
     * Holds the raw counter, which is twice the timeline frame; see getAnimationFrame.
     */
    private int animationFrame;
    private int moveStartFrame;
    private int resultStartFrame;
    private int openEffectStartFrame;
    private int openEffectEndFrame;
    private int endFrame;

    private LinkedList<VisualX> animationBlockList_1P;
    private LinkedList<VisualX> animationBlockList_2P;
    /**
     * Holds the start frame of each vanish step in increasing order, which getGridState_1P and
     * getGridState_2P use to count how many steps have begun.
     */
    public List<Integer> gridState_1P;
    public List<Integer> gridState_2P;
    private List<ScoreTransition> scoreTransition_1P;
    private List<ScoreTransition> scoreTransition_2P;

    public void setTimeLine(VisualTurn turn, int waitFrameCount, long turnStartTimeStamp, boolean isFirstPlayerTurn, int firstPlayerVoiceIndex, int secondPlayerVoiceIndex) {
        soundListMap = new HashMap<>();
        animationFrame = 0;
        moveStartFrame = 0;
        endFrame = 0;
        openEffectStartFrame = 0;
        openEffectEndFrame = 0;

        // The timeline begins at frame 1 rather than 0, so every phase boundary below is offset by
        // at least 1.
        int offsetFrame = 1;

        // Only turn 0 gets the opening effect, which runs from frame 1 to frame 21 (exclusive)
        // with the start sound at frame 1.
        if (turn.turn == 0) {
            openEffectStartFrame = offsetFrame;
            setSound(offsetFrame, Resource.start);
            offsetFrame += OPEN_EFFECT_FRAME_LENGTH;
            openEffectEndFrame = offsetFrame;
        }

        animationBlockList_1P = new LinkedList<>();
        animationBlockList_2P = new LinkedList<>();
        gridState_1P = new LinkedList<>();
        gridState_2P = new LinkedList<>();
        scoreTransition_1P = new LinkedList<>();
        scoreTransition_2P = new LinkedList<>();

        // Both boundaries start at the offset: 1 normally, or 21 on turn 0.
        moveStartFrame += offsetFrame;
        endFrame += offsetFrame;

        //お邪魔アニメーション
        int ojamaAnimFrame = Math.max(
                appendFallingBlocks(turn.player1.droppedOjama, animationBlockList_1P, endFrame, false),
                appendFallingBlocks(turn.player2.droppedOjama, animationBlockList_2P, endFrame, false));
        // Both players' garbage starts on the same frame, and the longer of the two durations
        // (each already extended by VANISH_WAITING_FRAME) decides when both boards begin moving.
        endFrame += ojamaAnimFrame;
        moveStartFrame += ojamaAnimFrame;

        //ブロック動作アニメーション
        int maxBlockAnimFrame = Math.max(setFallingBlockList(turn.player1.vList, animationBlockList_1P, gridState_1P, scoreTransition_1P), setFallingBlockList(turn.player2.vList, animationBlockList_2P, gridState_2P, scoreTransition_2P));
        // The two players' step sequences run in parallel from moveStartFrame, and the longer one
        // decides endFrame.
        endFrame += maxBlockAnimFrame;

        // A chain sound, and every third a voice, on each frame where a vanish starts
        TreeSet<Integer> seFrames = new TreeSet<>(gridState_1P);

        // The chain sound index is capped at 9, so the tenth and every later vanish reuse the last
        // sound.
        int seIndex = 0;
        for (int frame : seFrames) {
            setSound(frame, Resource.chainSe[Math.min(9, seIndex)]);
            // This is true only on the last vanish of a sequence of at least five. With five
            // vanishes, voices play at index 2 (the third) and index 4 (the cheer), each one frame
            // after its chain sound.
            boolean isCheer = seIndex > 3 && (seIndex + 1) == seFrames.size();
            if ((seIndex % 3 == 2) || isCheer) {
                setSound(frame + 1, Resource.chainVoice[firstPlayerVoiceIndex][getVoiceId(seIndex, 1, 4, 6, isCheer)]);
            }
            seIndex++;
        }
        // The set is reused for player 2 so that duplicate frames are dropped and order is sorted
        // in the same way.
        seFrames.clear();
        seFrames.addAll(gridState_2P);

        seIndex = 0;
        for (int frame : seFrames) {
            setSound(frame, Resource.chainSe[Math.min(9, seIndex)]);
            boolean isCheer = seIndex > 3 && (seIndex + 1) == seFrames.size();
            if ((seIndex % 3 == 2) || isCheer) {
                setSound(frame + 1, Resource.chainVoice[secondPlayerVoiceIndex][getVoiceId(seIndex, 1, 4, 6, isCheer)]);
            }
            seIndex++;
        }
        // The result phase starts where the block phase ends, and this is recorded before the
        // result length is added.
        resultStartFrame = endFrame;
        //決着がついたら白黒になる
        if (turn.player1.isDead || turn.player2.isDead || turn.player1.isTimeout || turn.player2.isTimeout || turn.turn == GameConst.MAX_TURN - 1) {
            endFrame += RESULT_FRAME_LENGTH;
        }

        // A turn with no input ends at once because isEnd is true at frame 0, although the lists
        // and sounds above are still built.
        if (turn.isNoInput) {
            endFrame = 0;
        }

    }


    private HashSet<Integer> calcEraseSoundFrame(List<AnimationBlock> animationBlocks) {
        return animationBlocks.stream().filter(b -> b.getType() == AnimationBlock.Type.VANISH)
                               .map(b -> b.startFrame).collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * @param blocks
     * @return 最後の降ブロックのindex
     */
    private int lastFallIndex(LinkedList<VisualX> blocks) {
        // Returns the position of the last FALL entry. For example, [FALL, VANISH, FALL, VANISH]
        // gives 2. With no FALL entry the result is 0, which setFallingBlockList passes to no FALL
        // entry.
        int rtnIndex = 0;
        int cnt = 0;
        for (VisualX b : blocks) {
            if (b.type == VisualX.Type.FALL) {
                if (rtnIndex < cnt) {
                    rtnIndex = cnt;
                }
            }
            cnt++;
        }
        return rtnIndex;
    }

    /**
     * blocksをanimationBlocksに追加後，アニメーションのフレーム数を返す．
     */
    private int appendFallingBlocks(VisualX feBlocks, LinkedList<VisualX> animationBlocks, int startFrame, boolean isLastFall) {
        // Changes the entry in place: it sets the start frame and the last-fall flag, extends the
        // duration by VANISH_WAITING_FRAME, and returns the extended duration. Calling it twice on
        // the same entry extends the duration twice.
        int duration = feBlocks.getDuration();
        duration += VisualConst.VANISH_WAITING_FRAME;
        feBlocks.setStartFrame(startFrame);
        feBlocks.setIsLastFall(isLastFall);
        feBlocks.setDuration(duration);
        animationBlocks.add(feBlocks);
        return duration;
    }

    /**
     * Walks the entries in order so that each one starts where the previous one ended, counting
     * from moveStartFrame. A FALL adds its extended duration and a VANISH adds
     * VANISH_ANIMATION_FRAME. Only the last FALL gets the last-fall flag, and any other type adds
     * no time.
     */
    private int setFallingBlockList(LinkedList<VisualX> blocks, LinkedList<VisualX> animationBlocks, List<Integer> gridState, List<ScoreTransition> scoreTransition) {
        int duration = 0;
        int i = 0;
        int lastFallIndex = lastFallIndex(blocks);
        for (VisualX blk : blocks) {
            switch (blk.type) {
                case FALL:
                    duration += appendFallingBlocks(blk, animationBlocks, moveStartFrame + duration, i == lastFallIndex);
                    break;
                case VANISH:
                    VisualVanishBlocks v = (VisualVanishBlocks) blk;
                    v.setStartFrame(duration + moveStartFrame);
                    animationBlocks.add(v);
                    // Places the score popup at the vanish's mean column in chip widths, with the
                    // mean row flipped about 19 in chip heights. For example, a mean row of 2.0
                    // gives 17 chip heights.
                    scoreTransition.add(new ScoreTransition(
                            (int) (v.getMeanX() * VisualConst.MAP_CHIP_SCALED_WIDTH),
                            (int) ((19.0 - v.getMeanY()) * VisualConst.MAP_CHIP_SCALED_HEIGHT),
                            v.getScore(), v.getCount(), v.getObstacle(), moveStartFrame + duration));
                    // Since duration never decreases, the recorded frames come out nondecreasing,
                    // which the getGridState loops rely on to stop early.
                    gridState.add(moveStartFrame + duration);
                    duration += VisualConst.VANISH_ANIMATION_FRAME;
                    break;
            }
            i++;
        }
        return duration;
    }

    public void incrFrame(int frame) {
        animationFrame += frame;
    }

    public boolean isOpenEffect() {
        // Without an opening effect both bounds are 0, so the range is empty and this returns
        // false.
        return openEffectStartFrame <= getAnimationFrame() && getAnimationFrame() < openEffectEndFrame;
    }

    public boolean isBeforeMove() {
        return getAnimationFrame() < moveStartFrame;
    }

    public boolean isResultTime() {
        // Returns true strictly after resultStartFrame, and only if a result phase was appended so
        // that endFrame exceeds it; the first result frame itself returns false.
        return getAnimationFrame() > resultStartFrame && resultStartFrame < endFrame;
    }

    public boolean isEnd() {
        return getAnimationFrame() >= endFrame;
    }

    public int getAnimationFrame() {
        // The raw counter is halved with truncation; for example, a counter of 7 gives timeline
        // frame 3.
        return animationFrame / 2;
    }

    public int getBlockAnimationOffset() {
        // The pixel offset is the timeline frame times BLOCK_FALLING_SPEED, so it increases once
        // every two counter steps.
        return (animationFrame / 2) * VisualConst.BLOCK_FALLING_SPEED;
    }

    public int getEndFrame() {
        return this.endFrame;
    }

    public int getResultStartFrame() {
        return this.resultStartFrame;
    }

    public LinkedList<VisualX> getAnimationBlockList_1P() {
        return this.animationBlockList_1P;
    }

    public LinkedList<VisualX> getAnimationBlockList_2P() {
        return this.animationBlockList_2P;
    }

    /**
     * Counts vanish starts at or before the current frame and stops at the first future one. With
     * [5, 12] and frame 12 the result is 2, and with frame 11 it is 1.
     */
    public int getGridState_1P() {
        int rtn = 0;
        for (Integer f : gridState_1P) {
            if (getAnimationFrame() < f) break;
            rtn++;
        }
        return Math.max(0, Math.min(rtn, gridState_1P.size()));
    }

    public int getGridState_2P() {
        int rtn = 0;
        for (Integer f : gridState_2P) {
            if (getAnimationFrame() < f) break;
            rtn++;
        }
        return Math.max(0, Math.min(rtn, gridState_2P.size()));
    }

    public List<ScoreTransition> getScoreTransition_1P() {
        return this.scoreTransition_1P;
    }

    public List<ScoreTransition> getScoreTransition_2P() {
        return this.scoreTransition_2P;
    }

    /**
     * Creates the list on first use, and several sounds on one frame play in the order they were
     * added.
     */
    private void setSound(int frame, SoundLayer sound) {
        if (!soundListMap.containsKey(frame)) {
            soundListMap.put(frame, new ArrayList<>());
        }
        soundListMap.get(frame).add(sound);
    }

    /**
     * Runs only when the counter is even, and then plays every frame in a window of
     * (frameLength+1)/2 timeline frames ending at the current one, so frames passed over by a
     * larger step still sound. For example, a counter of 20 with frameLength 3 plays frames 9 and
     * 10. Null entries are skipped.
     */
    public void playSounds(int frameLength) {
        if (animationFrame % 2 == 0) {
            int minFrame = animationFrame / 2;
            int startFrame = minFrame - (frameLength + 1) / 2 + 1;
            for (int frame = startFrame; frame <= minFrame; frame++) {
                if (soundListMap.containsKey(frame)) {
                    for (SoundLayer sound : soundListMap.get(frame)) {
                        if (sound != null) {
                            sound.play();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a weighted pool of voice ids and picks one uniformly with Math.random. In the normal
     * case, ids 0..little appear 8 times each and ids little+1..middle appear seIndex/4 times
     * each. With (1, 4, 6), seIndex 8 gives eight 0s, eight 1s and two each of 2, 3 and 4. In the
     * special case, ids little+1..middle appear 5 times each and ids middle+1..high appear
     * (seIndex+2)/5 - 2 times each; for example, seIndex 13 adds 5 and 6 once each.
     */
    private int getVoiceId(int seIndex, int little, int middle, int high, boolean isSpecial) {
        ArrayList<Integer> voiceId = new ArrayList<>();
        if (!isSpecial) {
            for (int i = 0; i <= little; i++) {
                for (int j = 0; j < 8; j++) {
                    voiceId.add(i);
                }
            }
            for (int i = little+1; i <= middle; i++) {
                for (int j = 0; j < seIndex / 4; j++) {
                    voiceId.add(i);
                }
            }
        } else {
            if (seIndex < 3) return 0;
            for (int i = little +1; i <= middle; i++) {
                for (int j = 0; j < 5; j++) {
                    voiceId.add(i);
                }
            }
            for (int i = middle+1; i <= high; i++) {
                for (int j = 0; j + 2 < (seIndex + 2) / 5; j++) {
                    voiceId.add(i);
                }
            }
        }
        // An empty pool returns 0 rather than calling get on an empty list.
        if (voiceId.isEmpty()) return 0;
        return voiceId.get((int) (Math.random() * voiceId.size()));
    }


}
