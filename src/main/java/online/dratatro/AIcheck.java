/*
 * Decides whether a submitted AI is fit to play by running it in two full games against a
 * RandomFall opponent, once as each side, with one random seed. The versus method drives one game:
 * it resets both AIs, steps a GameSimulator, and has each AI think in parallel on every turn. It
 * also tracks each side's used think time against GameConst.TIME_LIMIT.
 */
package online.dratatro;

import contest.game.GameConst;
import contest.game.GameSimulator;
import contest.game.ai.AI;
import contest.game.ai.RandomFall;

import java.util.Random;
import java.util.concurrent.Future;

import online.ExecutorUtil;
import online.OnlineUtil;

public class AIcheck {


    /**
     * With no argument the program exits without output; otherwise it prints the image name and
     * the check result for a DockerAI built on it.
     */
    public static final void main(String[] args) {
        if (0 >= args.length) {
            return;
        }
        System.out.println(String.format("name : %s", args[0]));
        System.out.println(check(new DockerAI(args[0], false, true)));
    }

    private AIcheck() {
    }

    /**
     * 1本対戦
     *
     * @param ai1
     * @param ai2
     * @param seed
     * @return 1:ai1の勝ち, -1:ai2の勝ち, 0:引き分け
     */
    private static int versus(AI ai1, AI ai2, long seed) {
        // Both AIs are closed first so that each game starts from a fresh process. When both init
        // calls fail, ai1 is tested first, so the result is -1.
        ai1.close();
        ai2.close();
        if (!ai1.init(seed)) {
            return -1;
        } else if (!ai2.init(seed)) {
            return 1;
        }
        GameSimulator simulator = new GameSimulator(seed);
        // Time used is kept in nanoseconds. It is turned into whole milliseconds for the simulator
        // and the input text.
        long timeUsed0 = 0L, timeUsed1 = 0L;
        while (true) {
            long input_timeLeft0 = (GameConst.TIME_LIMIT - timeUsed0) / 1000000, input_timeLeft1 = (GameConst.TIME_LIMIT - timeUsed1) / 1000000;
            simulator.setThinkTimeLeft(input_timeLeft0, input_timeLeft1);
            // Each AI gets its own time left first and its opponent's second.
            String input0 = simulator.toInputString(0, input_timeLeft0, input_timeLeft1);
            String input1 = simulator.toInputString(1, input_timeLeft1, input_timeLeft0);
            // Runs one AI's think call on a worker thread. An exception or an empty reply counts
            // as no output and is charged timeoutMilisecond plus one millisecond in nanoseconds;
            // with 1000 ms that is 1,001,000,000 ns.
            class ThinkThread implements Runnable {
                public String output = null;

                private final String input;
                private final AI ai;
                private long thinkTime;

                public ThinkThread(String input, AI ai) {
                    this.input = input;
                    this.ai = ai;
                }

                @Override
                public void run() {
                    long start = System.nanoTime();
                    try {
                        output = ai.think(input);
                    } catch (Exception e) {
                        output = null;
                    }
                    if (output == null || output.isEmpty()) {
                        thinkTime = OnlineUtil.timeoutMilisecond * 1000L * 1000 + 1000 * 1000;
                    } else {
                        thinkTime = System.nanoTime() - start;
                    }
                }

            }
            ThinkThread think0 = new ThinkThread(input0, ai1);
            ThinkThread think1 = new ThinkThread(input1, ai2);
            // Both AIs think at the same time, and the turn waits for both. If waiting throws, the
            // stack trace is printed and the turn goes on with whatever output each thread has
            // set.
            try {
                Future<?> ftr0 = ExecutorUtil.start(think0);
                Future<?> ftr1 = ExecutorUtil.start(think1);
                ftr0.get();
                ftr1.get();
                timeUsed0 += think0.thinkTime;
                timeUsed1 += think1.thinkTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String output0 = think0.output;
            String output1 = think1.output;
            // A side with no output loses at once, and if both are silent the game is a draw. The
            // simulator is not stepped in either case.
            if ((output0 == null || output0.isEmpty())) {
                if (!(output1 == null || output1.isEmpty())) {
                    return -1;
                }
                return 0;
            } else if (output1 == null || output1.isEmpty()) {
                return 1;
            }
            simulator.step(output0, output1);
            // The game ends when the simulator says so or when either side has used more than the
            // limit. Timeouts are passed to the simulator before the winner is read.
            boolean timeout0 = timeUsed0 > GameConst.TIME_LIMIT;
            boolean timeout1 = timeUsed1 > GameConst.TIME_LIMIT;
            if (!simulator.end() && !timeout0 && !timeout1) {
                continue;
            }
            simulator.setTimeoutStatus(false, false, timeout0, timeout1);
            int winnerId = simulator.getWinnerId();
            // Maps the simulator's winner id to this method's convention: -1 gives 0 (draw), 0
            // gives 1 (ai1 wins), and any other id gives -1.
            return winnerId == -1 ? 0 : winnerId == 0 ? 1 : -1;
        }
    }

    /**
     * Returns true only when the AI loses neither game. The shown code accepts a draw as a pass.
     * Exceptions count as failure, and the AI is always closed at the end.
     */
    public static boolean check(AI ai) {
        boolean result = false;
        try {
            long seed = new Random().nextLong();
            // Short-circuit: if the AI loses as the first player, the second game is not played.
            if (!((versus(ai, new RandomFall(), seed) == -1)
                    || (versus(new RandomFall(), ai, seed) == 1))) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            ai.close();
        }
        return result;
    }
}
