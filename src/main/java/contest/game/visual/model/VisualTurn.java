/*
 * Holds one turn's snapshot for display: both players' turn data, turn and stage numbers, a
 * no-input flag and each side's win count, all public fields set once by the constructor.
 */
package contest.game.visual.model;

public class VisualTurn {

    public VisualTurnPlayer player1, player2;
    public int turn;
    public int stage;
    public boolean isNoInput;
    public int win_P1;

    public int win_P2;

    public VisualTurn(VisualTurnPlayer player1, VisualTurnPlayer player2,
    	int turn, int stage, boolean isNoInput, int win_P1, int win_P2) {
        this.player1 = player1;
        this.player2 = player2;
        this.turn = turn;
        this.stage = stage;
        this.isNoInput = isNoInput;
        this.win_P1 = win_P1;
        this.win_P2 = win_P2;
    }

}
