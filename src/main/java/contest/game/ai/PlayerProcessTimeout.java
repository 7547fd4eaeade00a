/*
 * Same role as PlayerProcess, but the name read and every turn run through ExecutorUtil.get with
 * OnlineUtil.timeoutMilisecond as the limit. think writes the input, flushes it and reads one line
 * inside the timed task. A missing line or any exception inside the task gives null, and init
 * turns a failed start, a null name or an exception into false.
 */
package contest.game.ai;

import contest.util.ui.ContestTextArea;

import online.ExecutorUtil;
import online.OnlineUtil;

public class PlayerProcessTimeout extends AI{
	private ContestGameProcess contestGameProcess;
	String processName, AIname;

	public PlayerProcessTimeout(String processName, ContestTextArea errorArea, boolean outputMode) {
		this.processName=processName;
		contestGameProcess =new ContestGameProcess(errorArea, outputMode,"");
	}
	@Override
	public boolean init(long seed) {
		try {
			if(!contestGameProcess.open(processName)){
				return false;
			}

			// The name line gets timeoutMilisecond (20 s). A null result or any exception makes init
			// return false.
			AIname = ExecutorUtil.get(()-> contestGameProcess.readLine(), OnlineUtil.timeoutMilisecond);
			if(AIname == null){
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	public void close() {
		contestGameProcess.close();
	}
	@Override
	public String think(String input) {
		// The write and the flush sit inside the timed task as well, so a stalled write is held to
		// the same limit as the read.
		return ExecutorUtil.get(()->{
			try{
				contestGameProcess.write(input);
				contestGameProcess.flush();

				StringBuffer res=new StringBuffer();
				String ret=contestGameProcess.readLine();
				if(ret==null){
					return null;
				}
				res.append(ret).append("\n");

				return res.toString();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		},OnlineUtil.timeoutMilisecond);
	}
	@Override
	public String getName() {
		return AIname;
	}
}
