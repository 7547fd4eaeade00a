/*
 * Holds one player's state for a single displayed turn: status flags, scores, remaining think
 * time, the grids shown during the turn, visual effects, dropped ojama blocks, the next pack and
 * the skill gauge. The constructor starts every list and the gauge non-null, so readers can
 * iterate and query them straight away. Grids only accumulate through addAllGridSeq, while effects
 * in vList are added by callers directly on the public list.
 */
package contest.game.visual.model;

import contest.game.SkillGauge;
import contest.game.enums.GameGrid;
import contest.game.enums.GamePack;

import java.util.LinkedList;

/**
 * 各ターンのプレイヤのデータ保持用クラス
 *
 */
public class VisualTurnPlayer {

    public boolean isDead; // プレイヤが死んでいるかどうか
    public boolean isTimeout;
    public boolean isBlockOverflowed = false;
    public long initialScore, maxChain;
    public int initialObstacle, height;
    public long thinkTimeLeft;

    private String gameInfo, command;
    private long restThinkNanoSec;

    /**
     * Returned as the live list by getGridSeq, so callers that change it change this player's
     * data.
     */
    private LinkedList<GameGrid[][]> gridSeq;
    public LinkedList<VisualX> vList;

    /** 落下したおじゃまブロック*/
    public VisualFallBlocks droppedOjama;

    public GamePack nextPack;

    /** スキルゲージのデータ*/
    private SkillGauge skillGauge;

    /**
     * The fresh SkillGauge keeps isSkillAvaliable and getSkillGaugeValue working before
     * setSkillGauge is called.
     */
    public VisualTurnPlayer() {
        isDead = false;
        isTimeout = false;
        gameInfo = null;
        command = null;
        restThinkNanoSec = 0;
        gridSeq = new LinkedList<GameGrid[][]>();
        vList = new LinkedList<VisualX>();
        height = 0;
        droppedOjama = new VisualFallBlocks();
        skillGauge = new SkillGauge();

    }

    public String getGameinfo() {
        return gameInfo;
    }

    public void setGameinfo(String gameinfo) {
        this.gameInfo = gameinfo;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getRestThinkNanoSec() {
        return restThinkNanoSec;
    }

    public void setRestThinkNanoSec(long restThinkNanoSec) {
        this.restThinkNanoSec = restThinkNanoSec;
    }

    public LinkedList<GameGrid[][]> getGridSeq() {
        return gridSeq;
    }

    /**
     * Appends after any grids already stored rather than replacing them, so calling twice with the
     * same list duplicates its frames.
     */
    public void addAllGridSeq(LinkedList<GameGrid[][]> gridSeq) {
        this.gridSeq.addAll(gridSeq);
    }

    /**
     * Replaces the default gauge; both skill queries below read whichever gauge was set last.
     */
    public void setSkillGauge(SkillGauge s) {
        this.skillGauge = s;
    }

    public boolean isSkillAvaliable() {
        return this.skillGauge.isAvailable();
    }

    public double getSkillGaugeValue() {
        return this.skillGauge.getSkillGaugeValue();
    }

}
