/*
 * Holds protocol constants and the framing both ends use: a frame is its lines followed by an
 * END_LINE line. write adds the terminator, and read collects lines until the terminator or end of
 * stream, capping the total length at MAX_JSONSIZE characters. readString joins a frame into text
 * with a newline after each line, and GameLogOutput writes a replay file.
 */
package online;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import online.jalriro.Profile;

import org.apache.commons.io.FileUtils;

public class OnlineUtil {
	
	public static final String GAME_TITLE = "CODE VS";
	public static final String LOCAL_GAME_NAME = "codevs";
	public static final String SERVER_GAME_NAME = "codevs";
	public static final boolean DEBUG = false;
	
	/**
	 * Port LoadTest connects to.
	 */
	public static final int PORT = 5240;
	public static final int DOCKER_PORT = 5255;
	public static final String END_LINE = "MESSAGE_END";
	public static final String ERROR_LINE = "ERROR";
	public static final String INFO_LINE = "INFO";
	public static final String GAME_LINE = "GAME";
	public static final String LOG_LINE = "GAME_LOG";
	public static final String GAMEEND_LINE = "GAMEEND_LOG";
	public static final String LIVE_LINE = "LIVE";
	public static final String NOTGAME_LINE = "NOTGAME";
	
	public static final String NOT_LOG = "NOT_LOG";
	
	public static final int Battles = 5;
	/**
	 * How long OnlineAI.read waits for a reply; its timeout message reports it as 20 sec.
	 */
	public static final int timeoutMilisecond = 20*1000;
	public static final int buildTimeoutMilisecond = 60*1000;
	public static final int STORE_LOGFILE = 5000;
	public static final int SOMETIME_BOT_BATTLES = 5;
	public static final int MAX_JSONSIZE = 20000000;
	
	// Dockerに一度に起動可能なAIの数
	public static final int DOCKER_SUMETIME_AI = Runtime.getRuntime().availableProcessors() ;
	
	public static final int LOWER_MATCHING = 2;
	
	public static final boolean RATING = true;
	
	public static final SimpleDateFormat s3dateFormat = new SimpleDateFormat("yyyyMMdd/HH/");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
	
	public static final boolean API_CHECK = true;
	
	public static final String helpURL = "https://static.contest.example/reborn/rule.pdf";
	
	/**
	 * Supplies the GAME_SERVER host LoadTest connects to.
	 */
	public static final Profile PROF = new Profile();
	
	public static final String LOCAL_IO_LOG_DIR = LOCAL_GAME_NAME+"/log/io/";
	public static final String LOCAL_SETTING_DIR = LOCAL_GAME_NAME+"/settings/";
	public static final String LOCAL_OPTION_FILE_NAME = "option.txt";
	public static final String LOCAL_REPLAY_DIR = LOCAL_GAME_NAME+"/replay/";
	
	public static final boolean IS_PROD = false;

	private static final Set<String> tokenIgnoreIP = new HashSet<>();
	static {
		tokenIgnoreIP.add("/203.0.113.10");
		tokenIgnoreIP.add("/203.0.113.11");
	}

	private OnlineUtil() {
		super();
	}

	public static final boolean isTokenIgnoreIP(String ip) {
		return false;
	}

	public static final void write(PrintStream os,String str) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		// "LIVE" is sent as "LIVE\nMESSAGE_END" plus println's newline; "" becomes one empty line
		// before the terminator.
		if(str.length()==0 || str.charAt(str.length()-1)!='\n') sb.append("\n");
		sb.append(END_LINE);
		os.println(sb.toString());
	}
	
	
	public static final ArrayList<String> read(BufferedReader is) throws Exception {
		ArrayList<String> ret = new ArrayList<>();
		String s;
		// Each line may be up to remaining + END_LINE.length(), so with a budget of 0 the
		// 11-character terminator still fits but any longer line throws.
		int remaining = MAX_JSONSIZE;
		// At end of stream the lines read so far are returned, an empty list if none.
		while((s=readLine(is, remaining + END_LINE.length()))!=null && !s.equals(OnlineUtil.END_LINE)) {
			ret.add(s);
			remaining -= s.length();
		}
		return ret;
	}
	
	/**
	 * Reads one char at a time and accepts "\n", "\r" or "\r\n" as the line end; after a lone "\r"
	 * the next char is put back with mark/reset.
	 */
	private static String readLine(BufferedReader is, int limit) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while((c=is.read())!=-1) {
			if(c=='\n') return sb.toString();
			if(c=='\r') {
				is.mark(1);
				int n = is.read();
				if(n!='\n' && n!=-1) is.reset();
				return sb.toString();
			}
			// Checked before appending, so a line of exactly limit chars passes and one more
			// throws.
			if(sb.length()>=limit) throw new IOException("message too long");
			sb.append((char)c);
		}
		// Text after the last line end is returned; a stream that ends at a line start gives null.
		return sb.length()==0 ? null : sb.toString();
	}
	
	public static final String StringBuild(ArrayList<String> msg) {
		if(msg==null) return null;
		StringBuilder ret = new StringBuilder();
		for(String s:msg) {
			// ["a","b"] gives "a\nb\n"; an empty list gives "", which OnlineAI's reader treats as
			// end of stream.
			ret.append(s).append("\n");
		}
		return ret.toString();
	}
	
	public static final String readString(BufferedReader is) throws Exception {
		return StringBuild(read(is));
	}


	public static final void GameLogOutput(String version,String log) {
		try {
			// dateFormat has minute precision, so two writes with the same version in one minute
			// go to the same file and the later one overwrites it.
			String name = LOCAL_REPLAY_DIR+dateFormat.format(new Date())+"_"+version+".json";
			File file = new File(name);
			File dir = file.getParentFile();
			if(dir!=null) {
				FileUtils.forceMkdir(dir);
			}
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(log);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
}
