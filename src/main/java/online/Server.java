/*
 * Runs the online match server: it accepts player connections, keeps them in one shared list, and
 * repeatedly pairs idle players into games. Each accepted socket is turned into an OnlineAI on its
 * own task and added to clients. A reporting task logs counts every minute. A matching task wakes
 * every five seconds, drops dead clients, tops up the pool with waiting bots, picks a random
 * player A and then an opponent B, and runs their game on a new task. The inGame flags on each
 * OnlineAI are the shared state that keeps a player out of a second match until the game task
 * clears them.
 */
package online;

import contest.game.GameOnline;
import contest.util.parameter.BuildInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import online.jalriro.Profile;

/**
 * サーバー
 */
public class Server {

	/**
	 * Besides its default handlers, the logger also writes to a file. If the file handler cannot
	 * be created, the exception is only printed and the server still starts.
	 */
	private static Logger logger = Logger.getLogger(Server.class.getSimpleName());

	static {
		try {
			// FileHandler replaces %g with a generation number.
			FileHandler fileHandler = new FileHandler("codevs_%g.log");
			fileHandler.setFormatter(new SimpleFormatter());
			logger.addHandler(fileHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Added to by the accept threads while the matcher and the report read and remove
	volatile CopyOnWriteArrayList<OnlineAI> clients = new CopyOnWriteArrayList<>();

	public static void main(String[] args) {
		try {
			new Server().run();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "", e);
		}
		// run only returns by throwing, since its accept loop never ends, so reaching this line
		// always means the server failed.
		System.exit(1);
	}

	private Server() {
	}

	private void run() throws IOException {
		ServerSocket ss = new ServerSocket(OnlineUtil.PORT);
		{
			logger.info("server run, port = " + OnlineUtil.PORT);
			logger.info(String.format("running as game server [%s] (%s)", Profile.GAME_SERVER, BuildInfo.getVersion()));
		}

		// report
		{
			ExecutorUtil.start(() -> {
				while (true) {
					try {
						// The sleep comes first, so the first report is logged one minute after
						// start.
						Thread.sleep(60_000);

						int inGame = 0;
						StringBuilder sb = new StringBuilder();

						for (OnlineAI ai : clients) {
							if (ai.inGame) {
								inGame++;
							}
						}
						sb.append("inGame / users : " + inGame + " / " + clients.size()).append("\n");
						sb.append("activeCount    : " + Thread.activeCount());
						logger.info(sb.toString());
					} catch (Throwable e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			});
		}

		{
			ExecutorUtil.start(() -> {
				Random random = new Random();

				while (true) {
					try {
						Thread.sleep(5_000); // 待ち時間
						while (true) {
							List<OnlineAI> humans = new ArrayList<>();
							int matchBotCount = 0; // 試合中のbot
							List<OnlineAI> waitingBots = new ArrayList<>();
							{ // 振り分け
								// The loop uses an index rather than an iterator because it
								// removes from the list. The i-- after a removal makes sure the
								// element that shifts into slot i is not skipped.
								for (int i = 0; i < clients.size(); i++) {
									OnlineAI ai = clients.get(i);
									if (ai.isLive()) {
										if (ai.isBot) {
											if (ai.inGame) {
												matchBotCount++;
											} else {
												waitingBots.add(ai);
											}
										} else {
											if (!ai.inGame) {
												humans.add(ai);
											}
										}
									} else {
										// This is the only place a dead client leaves the list and
										// is disconnected.
										clients.remove(ai);
										ai.disconnect();
										i--;
									}
								}
							}

							{ // botの補充
								// Waiting bots are added at random while fewer than
								// SOMETIME_BOT_BATTLES bots are counted in games. For example,
								// with a limit of 2, one bot in a game and three waiting, exactly
								// one waiting bot joins the candidates.
								while (matchBotCount < OnlineUtil.SOMETIME_BOT_BATTLES && !waitingBots.isEmpty()) {
									int index = random.nextInt(waitingBots.size());
									humans.add(waitingBots.get(index));
									waitingBots.remove(index);
									matchBotCount++;
								}
							}

							if (humans.size() < OnlineUtil.LOWER_MATCHING) {
								break;
							}

							final OnlineAI ofA; /* 待機中からランダムに選んだA */
							{
								// A is drawn from the candidates, which may include a bot added
								// above. The list is then refilled with A's possible opponents.
								ofA = humans.get(random.nextInt(humans.size()));
								humans.clear();

								for (int i = 0; i < clients.size(); i++) {
									OnlineAI ai = clients.get(i);
									if (ai.isLive() && !ai.inGame) {
										if (!ofA.equals(ai)) {
											if (!ofA.user.name.equals(ai.user.name)) {
												// An opponent must be idle, a different connection,
												// a different user name, and not A's previous
												// opponent. The previous-opponent rule is waived
												// when exactly two clients are connected, so two
												// clients can still play each other again.
												if (clients.size() == 2 || (ofA.prevVersus == null || !ofA.prevVersus.equals(ai.user))) {
													humans.add(ai);
												}
											}
										}
									}
								}

								if (humans.size() < 1) {
									break;
								}

								// Aとのレート差の大きい順
								Collections.sort(humans, (ai1, ai2) -> Math.abs(ofA.user.rating - ai2.user.rating) - Math.abs(ofA.user.rating - ai1.user.rating));
							}

							final OnlineAI ofB; /* Aの対戦相手B */
							{
								ofB = humans.get(RandomUtil.quadratic(random, humans.size()));
							}

							// Both flags are set before the inner loop repeats, so neither player
							// can be picked again in this round.
							ofB.inGame = true;
							ofA.inGame = true;

							{
								final long seed = random.nextLong();
								ExecutorUtil.start(() -> {
									// The game is played only if both players answer a ping. In
									// every case the flags are cleared and notGame is called
									// afterwards, which returns both players to the pool.
									if (ofA.isPing() && ofB.isPing()) {
										new GameOnline(ofA, ofB, OnlineUtil.Battles, seed).run();
									}
									ofA.inGame = false;
									ofB.inGame = false;
									ofA.notGame();
									ofB.notGame();
								});
							}
						}
					} catch (Throwable e) {
						logger.log(Level.SEVERE, "", e);
					}
				}
			});
		}

		while (true) {
			try {
				Socket client = ss.accept();
				// The OnlineAI is built on a separate task, so a slow login does not hold up the
				// next accept.
				ExecutorUtil.start(() -> {
					try {
						clients.add(new OnlineAI(client));
					} catch (Exception e) {
						e.printStackTrace();
						// A refused or broken login leaves no player to close the connection later
						try {
							client.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});
			} catch (Throwable e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

}
