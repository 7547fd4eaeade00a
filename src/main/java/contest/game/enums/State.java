/*
 * Lists the states a game run can be in or end with, each tied to a fixed integer code grouped by
 * tens: running under 10, game endings in the 10s, process and output faults in the 20s and 30s,
 * network in the 40s, setup or internal errors from 50. Codes convert both ways and map to text
 * read from ConstParameter by key.
 */
package contest.game.enums;

import contest.util.parameter.ConstParameter;

public enum State {

	Continue(0),
	WaitProcess(1),

	AllClear(10),
	Dead(11),
	TimeOver(12),
	BlockOverflow(13),
	StepTimeout(14),
	GameTimeout(15),

	ProcessNotFound(20),
	InvalidProcessInputStream(21),
	InvalidProcessOutputStream(22),

	InvalidProcessOutputFormat(30),
	BlockIsOutOfBounds(31),

	NetworkRequestError(40),
	NetworkSubmitError(41),

	CannotSetup(50),
	EndByError(51),

	Unknown(99);

	State(int type){
		this.type = type;
	}
	public int toValue(){
		return type;
	}
	public static int stateToInt(State s) {
		return s.toValue();
	}
	/**
	 * Scans every constant in turn; a code matching none, such as 7, yields Unknown.
	 */
	public static State intToState(int i) {
		for(State s : State.values()) {
			if(s.toValue() == i) {
				return s;
			}
		}
		return Unknown;
	}

//	Get a description of the status
	public static String getExplain(State state) {
		// Continue and WaitProcess have no case, so they fall to default and get the Unknown text.
		switch(state){
		case AllClear:
			return ConstParameter.getString("ContestState.AllClear");
		case Dead:
			return ConstParameter.getString("ContestState.Dead");
		case TimeOver:
			return ConstParameter.getString("ContestState.TimeOver");
		case BlockOverflow:
			return ConstParameter.getString("ContestState.BlockOverflow");

		case StepTimeout:
			return ConstParameter.getString("ContestState.StepTimeout");
		case GameTimeout:
			return ConstParameter.getString("ContestState.GameTimeout");
		case ProcessNotFound:
			return ConstParameter.getString("ContestState.ProcessNotFound");
		case InvalidProcessInputStream:
			return ConstParameter.getString("ContestState.InvalidProcessInputStream");

		case InvalidProcessOutputStream:
			return ConstParameter.getString("ContestState.InvalidProcessOutputStream");
		case InvalidProcessOutputFormat:
			return ConstParameter.getString("ContestState.InvalidProcessOutputFormat");
		case NetworkRequestError:
			return ConstParameter.getString("ContestState.NetworkRequestError");
		case NetworkSubmitError:
			return ConstParameter.getString("ContestState.NetworkSubmitError");

		case CannotSetup:
			return ConstParameter.getString("ContestState.CannotSetup");
		case BlockIsOutOfBounds:
			return ConstParameter.getString("ContestState.BlockIsOutOfBounds");
		case EndByError:
			return ConstParameter.getString("ContestState.EndByError");
		default:
			return ConstParameter.getString("ContestState.Unknown");
		}
	}

//	Returns whether the acquired status is caused by an internal error
	public static boolean isInternalError(State state) {
        // Only CannotSetup (50), EndByError (51) and Unknown (99) reach 50, so every game, process
        // and network state counts as not internal.
        return state.toValue() >= 50;
	}

	private int type = -1;
}
