/*
 * Connects one remote player's socket to the game as an AI. The constructor reads the login frame,
 * checks the token through ProconApiClient unless isBot, and starts a reader thread that puts each
 * incoming frame in buffer and wakes waiters on lock. think() clears buffer, sends the game input
 * as a GAME frame and waits up to OnlineUtil.timeoutMilisecond for the reply through read(). The
 * live flag is shared by the reader thread and callers; once it is false, read() returns null at
 * once and every later call fails fast.
 */
package online;

import contest.game.ai.AI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import network.ProconApiClient;

import online.qualetia.table.User;

import org.apache.commons.net.util.SubnetUtils;

public class OnlineAI extends AI{
	
	/**
	 * isDocker tests the remote address against this range.
	 */
	private static final String subnetmask = "10.0.0.0/16";
	private static final SubnetUtils.SubnetInfo subnetInfo = new SubnetUtils(subnetmask).getInfo();
	
	private final Socket socket;
	private final BufferedReader is;
	private final PrintStream os;
	/**
	 * When 1024 frames are queued, offer drops new ones instead of blocking the reader thread.
	 */
	private final ArrayBlockingQueue<String> buffer = new ArrayBlockingQueue<>(1024);
	public boolean inGame = false;
	private boolean getLog = true;
	
	public final User user;
	public User prevVersus;
	
	public final boolean isBot;
	
	private volatile boolean live = true;
	private boolean timeout = false;
	private final Object lock = new Object();
	
	public OnlineAI(Socket socket) throws Exception{
		this.socket = socket;
		this.is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		this.os = new PrintStream(socket.getOutputStream());
		// The login frame must have at least a name line and a password line; further lines may
		// carry NOT_LOG.
		ArrayList<String> str = OnlineUtil.read(is);
		if(str==null || str.size() < 2) {
			throw new RuntimeException("cant name and password");
		}
		
		final String name = str.get(0);
		final String password = str.get(1);
		
		// isTokenIgnoreIP returns false for any address, so the token is checked on every
		// connection.
		isBot = OnlineUtil.isTokenIgnoreIP(socket.getInetAddress().toString());
		if(!isBot) {
			infoSend("トークン照合中...");
			// トークンの一致を確認
			boolean auth;
			try {
				auth = ProconApiClient.getInstance().isTokenauth(name, password);
			} catch (Exception e) {
				errorSend("サーバー内部のエラーが発生しています");
				socket.close();
				throw e;
			}
			if(!auth) {
				errorSend("トークンが一致していません");
				socket.close();
				throw new Exception("トークンが不一致: "+name);
			}
			infoSend("トークンの照合に成功しました");
		}
		infoSend("対戦相手を待ちます");
		
		System.err.println(name);
		
		this.user = new User(name,password);
		
		for (String st : str) {
			// A NOT_LOG on any login line turns logging off.
			getLog &= !OnlineUtil.NOT_LOG.equals(st);
		}
		
		// read
		ExecutorUtil.start(() -> {
			try {
				// On end of stream (readString then gives "") or error, live is set false and waiters
				// are woken, so a pending read() returns null at once.
				while(live) {
					String s = OnlineUtil.readString(is);
					if(s == null || s.isEmpty()) break;
					buffer.offer(s);
					synchronized (lock) {
						lock.notifyAll();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				synchronized (lock) {
					live = false;
					lock.notifyAll();
				}
			}
		});
	}
	
	public boolean isLive(){
		return live;
	}
	
	/**
	 * Closes the connection, which also ends the reader thread. close(), called after every match,
	 * leaves it open.
	 */
	public void disconnect() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPing() {
		try {
			// Stale frames are dropped so the reply read is the answer to this ping.
			clear();
			write(OnlineUtil.LIVE_LINE);
			// Frames come back from StringBuild with a trailing newline, hence the "\n"; a null
			// read makes equals throw, which the catch turns into live false.
			live &= read().equals(OnlineUtil.LIVE_LINE+"\n");
		}catch(Exception e) {
			e.printStackTrace();
			live = false;
		}
		return live;
	}
	
	public void notGame() {
		try {
			clear();
			write(OnlineUtil.NOTGAME_LINE);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isTimeout() {
		return timeout;
	}
	
	public boolean isDocker() {
		// substring(1) drops the leading "/" InetAddress.toString gives when no host name is
		// known.
		return subnetInfo.isInRange(socket.getInetAddress().toString().substring(1));
	}
	
	public boolean isServerPing() {
		try {
			return socket.getInetAddress().isReachable(1000);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void infoSend(String mes) {
		write(OnlineUtil.INFO_LINE+"\n"+mes);
	}
	public void errorSend(String mes) {
		write(OnlineUtil.ERROR_LINE+"\n"+mes);
	}
	public void gameEndSend() {
		write(OnlineUtil.GAMEEND_LINE);
	}
	public void gameLogSend(String own, String mes) {
		if(getLog) {
			write(OnlineUtil.LOG_LINE+"\n"+own+"\n"+mes);
		}
	}
	
	private void clear() {
		buffer.clear();
	}
	
	private void write(String str) {
		try {
			OnlineUtil.write(os,str);
		} catch (IOException e) {
			e.printStackTrace();
			live = false;
		}
	}
	private String read() {
		if(!live) return null;
		// Reset per read, so isTimeout reports only the latest read.
		timeout = false;
		class Poller {
			public void timeout(){
				timeout = true;
				System.err.println("timeout "+user.name);
				errorSend("TIMEOUT "+(OnlineUtil.timeoutMilisecond/1000)+"sec");
			}
			String poll() throws InterruptedException{
				if(buffer.isEmpty()) {
					synchronized (lock) {
						// There is a single wait. Whatever wakes it, an empty buffer or a dead
						// connection then counts as a timeout.
						// Checked again under the lock, so a message or the end of the connection that
						// came after the first check is not waited for.
						if (live && buffer.isEmpty()) lock.wait(OnlineUtil.timeoutMilisecond);
						return (live && !buffer.isEmpty())? buffer.poll() : null;
					}
				}
				else return buffer.poll();
			}
		}
		final Poller poller = new Poller();
		try{
			String s = poller.poll();
			if(s == null) {
				poller.timeout();
			}
			return s;
		}catch (Exception e) {
			// An interrupted wait also counts as a timeout.
			poller.timeout();
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public boolean init(long seed) {
		// pingの確認
		isPing();
		return true;
	}

	@Override
	public String getName() {
		return user.name;
	}

	@Override
	public String think(String input) {
		try {
			clear();
			// Clearing first keeps a late answer to an earlier turn from being taken as this
			// turn's move.
			write(OnlineUtil.GAME_LINE+"\n"+input);
			String s = read();
			if(s == null) {
				// read returns null without setting timeout when live is already false, so it is
				// set here.
				timeout = true;
			}else{
				// CRLF and lone CR become LF: "a\r\nb" gives "a\nb".
				s = s.replace("\r\n", "\n").replace("\r", "\n");
			}
			return s;
		}catch(Exception e) {
			timeout = true;
			e.printStackTrace();
			return null;
		}
	}

}
