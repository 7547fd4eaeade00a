/*
 * Holds one match log: the seed, stage count and map size, each player's recorded output, and
 * per-turn think times in nanoseconds. Gson converts it to and from JSON. The constructor captures
 * a finished live match, and readJSON rebuilds a log for GameReplay, which turns the outputs back
 * into players through getAI0/getAI1. Logs are written to OnlineUtil.LOCAL_REPLAY_DIR under
 * timestamped names, and deleteLog trims that folder to the newest files.
 */
package contest.game;

import com.google.gson.Gson;

import contest.game.ai.AI;
import contest.game.ai.replayAI;
import contest.util.parameter.BuildInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import online.OnlineUtil;

import org.apache.commons.io.FileUtils;

public class GameResult {
	public final long gameSeed;
	public final int allBattle;
	public boolean isOnline = false;
	/**
	 * Gson fills fields without running this initializer, so a log without this key reads as null,
	 * and GameReplay.start treats null as 1.2.
	 */
	public String currentVersion = "1.2";
	
	public final String mapSize;
	
	public final Integer mapSeed;
	public final Integer bgmSeed;
	/**
	 * 1-based stage numbers whose endings GameReplay replays as digests.
	 */
	public final int[] digest;
	
	public final int[][] startTurn;
	public final int[][] endTurn;
	private final String[] output0;
	private final String[] output1;
	public final long[] thinkTime0;
	public final long[] thinkTime1;
	public GameResult(GameInfo gi, String[] output0, String[] output1, List<Long> thinkTime0, List<Long> thinkTime1, boolean isOnline) {
		this.gameSeed = gi.gameSeed;
		this.allBattle = gi.getAllBattle();
		this.mapSize = gi.config.name();
		this.isOnline = isOnline;
		this.currentVersion = BuildInfo.getMajorVersion() + "." + BuildInfo.getMinorVersion();
		
		// Live results store 0 for both seeds and null for the turn tables and digest. GameReplay
		// plays one fixed track whenever bgmSeed is non-null.
		bgmSeed = 0;
		mapSeed = 0;
		startTurn = null;
		endTurn = null;
		digest = null;
		
		this.output0 = output0;
		this.output1 = output1;
		this.thinkTime0 = toArray(thinkTime0);
		this.thinkTime1 = toArray(thinkTime1);
	}
	
	/**
	 * Unboxes each element, so the list must hold no null.
	 */
	private long[] toArray(List<Long> list) {
		long[] arr = new long[list.size()];
		for(int i = 0; i < arr.length; i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}
	
	/**
	 * Any failure, including a missing file or malformed JSON, is rethrown unchecked.
	 */
	public static GameResult readFileJSON(String path){
		try (FileReader reader = new FileReader(path)) {
			return readJSON(reader);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static GameResult readJSON(String jsonString){
		return new Gson().fromJson(jsonString, GameResult.class);
	}
	public static GameResult readJSON(Reader reader){
		return new Gson().fromJson(reader, GameResult.class);
	}
	private void writeJSON(String path){
		try (
				PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(path)));
			) {
				pw.print(getJSON());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public String getJSON() {
		return new Gson().toJson(this);
	}

	
	/**
	 * @param userName ユーザー名
	 * ステージングにLOGに取り出す
	 */
	public void stagingOutputResult(String userName) {
		// If creating the folder fails, the error is only printed and the write still runs,
		// throwing unchecked if it fails.
		String path = OnlineUtil.LOCAL_REPLAY_DIR+OnlineUtil.dateFormat.format(new Date())+"_"+userName+".json";
		File file = new File(path);
		if(file.getParentFile() != null) {
			try {
				FileUtils.forceMkdir(new File(path).getParentFile());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		writeJSON(path);
	}
	
	/**
	 * ステージングに自動名で取り出す
	 */
	public void stagingOutputResult() {
		String path = OnlineUtil.LOCAL_REPLAY_DIR+OnlineUtil.dateFormat.format(new Date())+".json";
		File file = new File(path);
		if(file.getParentFile() != null) {
			try {
				FileUtils.forceMkdir(new File(path).getParentFile());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		writeJSON(path);
	}
	public void deleteLog(final int max) {
		File dir = new File(OnlineUtil.LOCAL_REPLAY_DIR);
		File[] files = dir.listFiles();
		if(files != null && files.length > max) {
			// Sorted oldest first by modification time, so with 12 files and max 10 the loop
			// deletes the 2 oldest.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					return Long.compare(o1.lastModified(), o2.lastModified());
				}
			});
			for(int i = 0; i < files.length - max; i++) {
				files[i].delete();
			}
		}
	}
	/***
	 * @return 出力を再生するAI
	 */
	public AI getAI0() {
		// Each call builds a new replayAI over the same recorded output.
		return new replayAI(this.output0);
	}
	public AI getAI1() {
		return new replayAI(this.output1);
	}
	
	public GameConst.GameConfig getGameConfig() {
		// mapSize holds an enum constant's name, so an unknown name throws
		// IllegalArgumentException.
		return GameConst.GameConfig.valueOf(mapSize);
	}
}
