/*
 * Plays on the online game server. run opens a socket and logs in. It then reads message batches
 * and acts on each batch's first line until the server closes the connection or a requested end
 * takes effect. Moves come from an AI, either one passed in or an external command started as a
 * process. Text goes to optional areas and a status label; messages fall back to standard output
 * when no result area is set. The flags and socket are volatile so that end and disconnect can act
 * while run is blocked reading.
 */
package online;

import components.StatusEnum;
import components.StatusLabel;

import contest.game.ai.AI;
import contest.game.ai.PlayerProcessTimeout;
import contest.util.file.OptionFileData;
import contest.util.ui.ContestTextArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;

import online.dratatro.SubmitUser;

/**
 * 対戦サーバーに接続して、AIの手を返すプレイヤー側
 */
public class Client {
	/**
	 * Set by end so that run stops after the current game.
	 */
	protected volatile boolean end = false;
	/**
	 * True from a game message to the next game-end message. end uses this flag to choose between
	 * closing at once and waiting.
	 */
	protected volatile boolean inGame = false;
	protected volatile Socket socket;
	protected final String command;
	protected final String name;
	protected final String password;
	protected final ContestTextArea resultArea;
	protected final ContestTextArea inputArea;
	protected final ContestTextArea outputArea;
	protected final ContestTextArea errorArea;
	private final StatusLabel status;
	private final boolean getLog;

	public Client(String command, String name, String password, ContestTextArea result, ContestTextArea input,
			ContestTextArea output, ContestTextArea error, StatusLabel status) {
		// Takes from the saved options whether game logs are wanted.
		this(command, name, password, result, input, output, error, status, OptionFileData.instance.onlineGetLog);
	}

	public Client(String command, String name, String password) {
		// With no text areas and no label, messages go to standard output.
		this(command, name, password, null, null, null, null, null);
	}

	/**
	 * 提出されたAIとして、そのユーザー名とトークンで接続する。ログは受け取らない
	 */
	public Client(SubmitUser user) {
		this("", user.name, user.getToken(), null, null, null, null, null, false);
	}

	private Client(String command, String name, String password, ContestTextArea result, ContestTextArea input,
			ContestTextArea output, ContestTextArea error, StatusLabel status, boolean getLog) {
		this.command = command;
		this.name = name;
		this.password = password;
		this.resultArea = result;
		this.inputArea = input;
		this.outputArea = output;
		this.errorArea = error;
		this.status = status;
		this.getLog = getLog;
	}

	/**
	 * コマンドをプロセスとして起動して対戦する
	 * @throws Exception 対戦サーバーに接続できない場合
	 */
	public void run() throws Exception {
		run(new PlayerProcessTimeout(command, errorArea, false));
	}

	/**
	 * 与えられたAIで対戦する
	 * @throws Exception 対戦サーバーに接続できない場合
	 */
	public void run(AI ai) throws Exception {
		// Both flags are reset so the same Client can run again after an earlier session.
		end = false;
		inGame = false;
		// The connection is made before the try, so a failed connect throws to the caller and
		// skips the finally cleanup.
		socket = new Socket(OnlineUtil.PROF.GAME_SERVER, OnlineUtil.PORT);
		setStatus(StatusEnum.MATCHING);
		try {
			PrintStream os = new PrintStream(socket.getOutputStream());
			BufferedReader is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// The login is name and password, plus a NOT_LOG line when logs are not wanted.
			OnlineUtil.write(os, name + "\n" + password + (getLog ? "" : "\n" + OnlineUtil.NOT_LOG));
			while (true) {
				ArrayList<String> recv = OnlineUtil.read(is);
				// An empty batch means the server closed the stream, and the session ends
				// normally.
				if (recv.isEmpty()) {
					break;
				}
				// The first line picks the message kind; the remaining lines are its body.
				String cmd = recv.remove(0);
				if (cmd.equals(OnlineUtil.LIVE_LINE)) {
					// The LIVE line is echoed back before the AI restart. A failed init is only
					// reported and the loop goes on.
					OnlineUtil.write(os, OnlineUtil.LIVE_LINE);
					// 試合ごとにAIを起動し直す
					ai.close();
					if (!ai.init(0L)) {
						print("AIを起動できませんでした\n");
					}
				} else if (cmd.equals(OnlineUtil.INFO_LINE) || cmd.equals(OnlineUtil.ERROR_LINE)) {
					print(OnlineUtil.StringBuild(recv));
				} else if (cmd.equals(OnlineUtil.GAME_LINE)) {
					inGame = true;
					setStatus(StatusEnum.GAMING);
					String message = OnlineUtil.StringBuild(recv);
					write(inputArea, message);
					String action = ai.think(message);
					// A null reply sends nothing and is reported as a timeout. Any other reply,
					// even an empty one, is sent as is.
					if (action != null) {
						OnlineUtil.write(os, action);
						write(outputArea, action);
					} else {
						print("timeoutしました\n");
					}
				} else if (cmd.equals(OnlineUtil.LOG_LINE)) {
					// The first body line is passed on its own and the rest is joined into one
					// text.
					OnlineUtil.GameLogOutput(recv.remove(0), OnlineUtil.StringBuild(recv));
				} else if (cmd.equals(OnlineUtil.GAMEEND_LINE) || cmd.equals(OnlineUtil.NOTGAME_LINE)) {
					inGame = false;
					setStatus(StatusEnum.MATCHING);
					// end was requested during the game, so the session stops only now that the
					// game is over.
					if (end) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// 切断された
			if (!socket.isClosed()) {
				// A closed socket means disconnect caused the failure, so only other failures are
				// printed.
				e.printStackTrace();
			}
		} finally {
			// Runs on every exit from the loop and leaves the AI closed, the socket closed and the
			// label offline.
			inGame = false;
			ai.close();
			disconnect();
			setStatus(StatusEnum.OFFLINE);
		}
	}

	/**
	 * 試合中でなければすぐに、試合中ならその対戦の終了時に切断する
	 */
	public void end() {
		end = true;
		if (!inGame) {
			// Closing the socket makes the blocked read in run fail or end, which stops its loop.
			disconnect();
		}
	}

	/**
	 * すぐに切断する
	 */
	public void disconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean inGame() {
		return inGame;
	}

	/**
	 * Falls back to standard output when there is no result area, as with the constructors that
	 * take no areas.
	 */
	public void print(String s) {
		if (resultArea != null) {
			resultArea.write(s);
		} else {
			System.out.print(s);
		}
	}

	/**
	 * Unlike print, this drops text when the area is missing.
	 */
	private void write(ContestTextArea area, String s) {
		if (area != null) {
			area.write(s);
		}
	}

	private void setStatus(StatusEnum s) {
		if (status != null) {
			status.setStatus(s);
		}
	}
}
