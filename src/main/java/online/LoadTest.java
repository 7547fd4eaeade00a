/*
 * Puts load on the game server: it reads 1000 accounts, then starts normal clients that play every
 * turn with a RandomFall AI and cut clients that answer turns with an empty frame and are
 * restarted every few seconds. The constructor takes the battle count, the cut count and two
 * optional growth intervals in seconds from the command line. run() starts one thread that manages
 * the cut clients each second, up to two growth threads that add a normal client or raise cuts,
 * and a monitor that logs how many normal clients are still running every ten seconds. Normal
 * clients use the first half of the accounts and cut clients the second half.
 */
package online;

import contest.game.ai.RandomFall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class LoadTest {
	
	/**
	 * Written only by the monitor thread in run().
	 */
	final Logger logger = Logger.getLogger("LoadTest");
	
	/**
	 * Count of account lines loadUserData requires; normal clients draw indices below user_num/2
	 * and cut clients draw from user_num/2 up.
	 */
	static final int user_num = 1000;
	static final int cutClientOffset = 500;
	
	/**
	 * Parallel arrays indexed by account line, filled by loadUserData before run() starts any
	 * client.
	 */
	static String id[] = new String[user_num];
	static String token[] = new String[user_num];
		
	/**
	 * Milliseconds; 0 means the matching growth thread is not started.
	 */
	final long addBattleInterval;
	final long addCutInterval;
	
	int battles;
	/**
	 * Raised by the cut growth thread and read by the cut manager each tick; only that growth
	 * thread writes it.
	 */
	volatile int cuts;
		
	/**
	 * Exits its loop only through an exception: at end of stream OnlineUtil.read returns an empty
	 * list, recv.get(0) throws, and the finally block ends the client.
	 */
	class NormalClient extends Client implements Runnable{
		public NormalClient(String id,String token) {
			super("",id,token);
		}
		public void run() {
			try{
				end = false;
				inGame = false;
				
				RandomFall ai = new RandomFall();
				ai.init(0L);
				
				socket = new Socket(OnlineUtil.PROF.GAME_SERVER,OnlineUtil.PORT);
				PrintStream os = new PrintStream(socket.getOutputStream());
				BufferedReader is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				
				// The NOT_LOG line makes the server side's OnlineAI clear getLog, so no game log
				// frames are sent to this client.
				OnlineUtil.write(os, name+"\n"+password+"\n"+OnlineUtil.NOT_LOG);
				while(true) {
					ArrayList<String> recv = OnlineUtil.read(is);
					String cmd = recv.get(0);
					recv.remove(0);
					String message = OnlineUtil.StringBuild(recv);
					if(cmd.equals(OnlineUtil.LIVE_LINE)) {
						OnlineUtil.write(os, OnlineUtil.LIVE_LINE);
						// The server pings before each match, so a fresh AI is made per match.
						ai = new RandomFall();
						ai.init(0L);
					}
					else if(cmd.equals(OnlineUtil.ERROR_LINE)) {
						continue;
					}           
					else if(cmd.equals(OnlineUtil.INFO_LINE)) {
						continue;
					}
					else if(cmd.equals(OnlineUtil.GAME_LINE)) {
						inGame = true;
						if(inputArea != null) inputArea.write(message);
						String action = ai.think(message);
						if(action != null) {
							OnlineUtil.write(os, action);
							if(outputArea != null) outputArea.write(action);
						}else{
							print("timeoutしました\n");
						}
					}
				}
			} catch(ConnectException e) {
				print("対戦サーバーに接続できません\n");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				inGame = false;
				end();
			}
		}
	}
	/**
	 * A GAME frame gets write(os, ""), which the server reads as the one-line message "\n".
	 */
	class CutClient extends Client implements Runnable{
		
		final int initRemainTime;
		int remainTime;
		
		public CutClient(String id,String token,int diffTime) {
			super("",id,token);
			// diffTime comes from nextInt(5), so a client lives 5 to 9 manager ticks before it is
			// restarted.
			this.initRemainTime = 5+diffTime;
		}
		public void run() {
			// Reset on each run(), so a restarted client counts down again from its start value.
			remainTime = initRemainTime;
			end = false;
			try{
				socket = new Socket(OnlineUtil.PROF.GAME_SERVER,OnlineUtil.PORT);
				PrintStream os = new PrintStream(socket.getOutputStream());
				BufferedReader is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				
				OnlineUtil.write(os, name+"\n"+password+"\n"+OnlineUtil.NOT_LOG);
				while(true) {
					ArrayList<String> recv = OnlineUtil.read(is);
					String cmd = recv.get(0);
					recv.remove(0);
					if(cmd.equals(OnlineUtil.LIVE_LINE)) {
						OnlineUtil.write(os, OnlineUtil.LIVE_LINE);
						continue;
					}
					else if(cmd.equals(OnlineUtil.ERROR_LINE)) {
						continue;
					}           
					else if(cmd.equals(OnlineUtil.INFO_LINE)) {
						continue;
					}
					else if(cmd.equals(OnlineUtil.GAME_LINE)) {
						OnlineUtil.write(os, "");
						continue;
					}
				}
			} catch(ConnectException e) {
				print("対戦サーバーに接続できません\n");
				e.printStackTrace();
			} catch (Exception e) {
			} finally {
				end();
			}
		}
	}
	
	/**
	 * Reads the accounts from accounts.csv in the working folder. The clients run on daemon
	 * threads, so main waits for ever once they are started.
	 */
	public static void main(String[] args) throws Exception{
		LoadTest loadTest = new LoadTest(args);
		// A short or malformed account file ends the program before any client starts.
		if(!loadUserData(new File("accounts.csv"))) {
			return;
		}
		loadTest.run();
		// Joining the current thread never returns, which keeps main alive.
		Thread.currentThread().join();
	}
	
	public static boolean loadUserData(File f) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
			// A file with fewer than 1000 lines makes readLine return null and split throw, and a
			// line without a comma makes spl[1] throw; both are caught and give false.
			for(int i=0;i<user_num;i++) {
				String s = br.readLine();
				String spl[] = s.split(",");
				id[i] = spl[0];
				token[i] = spl[1];
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void errorExit() {
		System.out.println("[対戦ユーザー数] [切断ユーザー数] [追加対戦ユーザー間隔(秒)] [追加切断ユーザー間隔(秒)]");
		System.out.println("の引数が必要です");
		System.exit(1);
	}
	
	private LoadTest(String[] args) {
		// Fewer than two arguments exits with status 1 before any field is set.
		if(args.length < 2) {
			errorExit();
		}
		battles = Integer.parseInt(args[0]);
		cuts = Integer.parseInt(args[1]);
		// Seconds become milliseconds: "3" gives 3000.
		addBattleInterval = (2 < args.length)?Long.parseLong(args[2])*1000 : 0;
		addCutInterval = (3 < args.length)?Long.parseLong(args[3])*1000 : 0;
 	}
	
	private void run() {
		// The growth thread adds while the monitor reads
		List<NormalClient> normal = new CopyOnWriteArrayList<>();
		Random random = new Random();
		for(int i=0;i<battles;i++) {
			normal.add(runNormalClient(random));
		}
		
		// Each second walks slots 0..cuts-1: an empty slot gets a new client, and a running one
		// counts remainTime down and, at 0, is ended and the same object started again.
		ExecutorUtil.start(() -> {
			Random r = new Random();
			CutClient cutClient[] = new CutClient[cuts];
			while(true) {
				try {
					Thread.sleep(1000);
					for(int i=0;i<cuts;i++) {
						// When cuts has grown, the array is extended one slot at a time: cuts
						// going from 2 to 3 copies it to length 3 at i=2.
						if(i>=cutClient.length) cutClient = Arrays.copyOf(cutClient, i+1);
						if(cutClient[i] == null) {
							// n lies in 500..999 with user_num 1000.
							final int n = user_num/2+r.nextInt(user_num/2);
							cutClient[i] = new CutClient(id[n],token[n],r.nextInt(5));
							ExecutorUtil.start(cutClient[i]);
						}else {
							final CutClient cc = cutClient[i];
							if(cc.remainTime<=0) {
								cc.inGame = false;
								cc.end();
								ExecutorUtil.start(cc);
							}else cc.remainTime--;
						}
					}
				}catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		
		if(0 < addBattleInterval) {
			ExecutorUtil.start(() -> {
				Random r = new Random();
				while(true) {
					try {
						Thread.sleep(addBattleInterval);
						normal.add(runNormalClient(r));
					}catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		if(0 < addCutInterval) {
			ExecutorUtil.start(() -> {
				while(true) {
					try {
						Thread.sleep(addCutInterval);
						cuts++;
					}catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		// A client counts as running while its end flag is false.
		ExecutorUtil.start(() -> {
			while(true) {
				try {
					Thread.sleep(10*1000);
					int count = 0;
					for(int i=0;i<normal.size();i++) {
						if(!normal.get(i).end) count++;
					}
					logger.info("normal : "+count+"/"+normal.size()+" cuts : "+cuts);
				}catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private NormalClient runNormalClient(Random r) {
		// n lies in 0..499, so several normal clients may share an account.
		int n = r.nextInt(user_num/2);
		NormalClient nc = new NormalClient(id[n],token[n]);
		ExecutorUtil.start(nc);
		return nc;
	}
	
}
