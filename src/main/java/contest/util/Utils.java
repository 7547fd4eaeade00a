/*
 * Paces a loop by sleeping for the rest of a frame period, measured from the timestamp of the
 * previous call.
 */
package contest.util;

public class Utils {

    static long beforeMillSec;

	public static void fpsWait(long fps) {
        // The parameter is used as milliseconds per frame, not frames per second.
        long waitTime = fps
                        - (System.currentTimeMillis() - beforeMillSec);
        // A remainder of 6 ms or less is skipped, e.g. period 16 with 10 ms already spent gives 6
        // and no sleep.
        if (waitTime > 6) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
            }
        }
        beforeMillSec = System.currentTimeMillis();
    }

}
