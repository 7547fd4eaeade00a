/*
 * Runs tasks on one shared cached pool, with helpers that bound how long callers wait. Each timed
 * helper calls Future.get with a millisecond limit. The helpers differ in whether the task is
 * cancelled and what the caller gets back.
 */
package online;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 共有スレッドプール。デーモンスレッドなので、処理を終えたプログラムはそのまま終了する
 */
public class ExecutorUtil {

	private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	private ExecutorUtil() {
	}

	public static Future<?> start(Runnable task) {
		return pool.submit(task);
	}

	/**
	 * taskが終わればafterを実行する。timeoutMsを超えたtaskは止めてからafterを実行する
	 */
	public static Future<?> start(Runnable task, long timeoutMs, Runnable after) {
		// A second pooled task does the waiting so the caller returns at once. after runs in its
		// finally whether the task ended, failed or timed out.
		Future<?> future = pool.submit(task);
		pool.submit(() -> {
			try {
				future.get(timeoutMs, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				future.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				after.run();
			}
		});
		return future;
	}

	/**
	 * 値を返す。タイムアウトか失敗ならnull
	 */
	public static <T> T get(Callable<T> task, long timeoutMs) {
		Future<T> future = pool.submit(task);
		try {
			return future.get(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// Timeout, interruption and an exception from the task all give null, so a task that
			// returns null cannot be told apart from a failure.
			future.cancel(true);
			return null;
		}
	}

	/**
	 * taskの終了を最大timeoutMsだけ待つ
	 */
	public static void startJoin(Runnable task, long timeoutMs) {
		try {
			// On timeout the task is not cancelled and keeps running in the pool.
			pool.submit(task).get(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// 待ち時間を過ぎたか失敗した
		}
	}
}
