/*
 * Runs an external program as an AI through ContestGameProcess. init starts the program and keeps
 * its first output line as the name. think writes the turn input, flushes it, and returns one
 * reply line with a newline appended. It returns null when no line comes back or an IOException
 * occurs, and close shuts the program down. The two constructors differ only in the name handed to
 * ContestGameProcess, which is an empty string in the first.
 */
package contest.game.ai;

import contest.util.ui.ContestTextArea;

import java.io.IOException;

public class PlayerProcess extends AI {
	private ContestGameProcess contestGameProcess;
	String processName, AIname;
	
	public PlayerProcess(String processName, ContestTextArea errorArea, boolean outputMode) {
		this.processName = processName;
		contestGameProcess = new ContestGameProcess(errorArea, outputMode, "");
	}

	public PlayerProcess(String AIName, String processName,ContestTextArea errorArea, boolean outputMode) {
		this.processName = processName;
		contestGameProcess = new ContestGameProcess(errorArea, outputMode, AIName);
	}

	@Override
	public boolean init(long seed) {
		// The first line the process prints is taken as its name.
		// A process that does not start, or ends without a name, fails the setup.
		if (!contestGameProcess.open(processName)) {
			return false;
		}
		AIname = contestGameProcess.readLine();
		return AIname != null;
	}

	@Override
	public void close() {
		contestGameProcess.close();
	}

	@Override
	public String think(String input) {
		StringBuilder ret = new StringBuilder();
		try {
			contestGameProcess.write(input);
			contestGameProcess.flush();
			// A null line is reported as a timeout, and the caller gets null instead of a move.
			String line=contestGameProcess.readLine();
			if(line == null){
				System.err.println("タイムアウトしました\n");
				return null;
			}
			ret.append(line).append("\n");
		} catch (IOException e) {
			System.err.println("プロセスからの出力を得られませんでした:\n"+e.getMessage());
			return null;
		}
		return ret.toString();
	}

	@Override
	public String getName() {
		return AIname;
	}
}
