/*
 * Connects to a program's standard streams. write and flush send text to the output stream,
 * logging each write to the stdin file. The thread polls the input stream, queues every available
 * line, logs it to the stdout file and adds it to the shared list with an "[out]" prefix. readLine
 * takes lines from the queue, and close stops the polling and closes the writers and streams. The
 * polling interval is 1000 ms, dropping to 5 ms while readLine is waiting.
 */
package contest.game.ai;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class StandardIOThread extends Thread{
	private BufferedReader br;
	private BufferedWriter bw;
	
	private CodevsFileWriter stdinFileWriter;
	private CodevsFileWriter stdoutFileWriter;
	
	/**
	 * Holds at most 1024 unread lines, and eat stops reading when the queue is full, leaving
	 * further output in the stream.
	 */
	private BlockingQueue<String> lines=new ArrayBlockingQueue<>(1024);
	private volatile boolean interruptFlag;
	private volatile long waitTime;
	
	private final List<String> buffer;

	public StandardIOThread(InputStream is,OutputStream os,CodevsFileWriter stdinFileWriter,CodevsFileWriter stdoutFileWriter ,List<String> buffer) {
		br=new BufferedReader(new InputStreamReader(is));
		bw=new BufferedWriter(new OutputStreamWriter(os));
		this.stdinFileWriter=stdinFileWriter;
		this.stdoutFileWriter=stdoutFileWriter;
		this.buffer = buffer;
		waitTime=1000;
	}
	/**
	 * Synchronized on this, which run holds except while in wait, so writes go through only
	 * between polling passes.
	 */
	public synchronized void write(String str) throws IOException {
		bw.write(str);
		if(stdinFileWriter!=null)stdinFileWriter.write(str+"\n");
	}
	public synchronized void flush() throws IOException {
		bw.flush();
	}
	@Override
	public void run() {
		try{
			synchronized(this){
				while(!interruptFlag){
					eat();
					wait(waitTime);
				}
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}finally{
			if(stdinFileWriter!=null)stdinFileWriter.close();
			if(stdoutFileWriter!=null)stdoutFileWriter.close();
			try{
				if(br!=null)br.close();
				if(bw!=null)bw.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	private void eat() {
		try {
			while(br.ready() && lines.remainingCapacity() > 0) {
				String input = br.readLine();
				lines.add(input);
				if(stdoutFileWriter!=null){
					stdoutFileWriter.write(input + "\n");
				}
				if(buffer != null)buffer.add(String.format("[out] %s", input));
			}
		} catch (IllegalStateException e) {
			System.err.println("Output Limit Exceeded.");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String readLine(){
		String ret=null;
		try {
			// Lowering waitTime and notifying wakes the loop at once and makes it poll every 5 ms.
			// The queue is then checked each second until a line arrives, and after close the
			// method returns null.
			waitTime=5;
			synchronized(this){
				notifyAll();
			}
			while(!interruptFlag&&(ret=lines.poll(1000, TimeUnit.MILLISECONDS))==null);
			// Restores the slow polling once a line has been taken or the thread has been closed.
			waitTime=1000;
		} catch (InterruptedException e) {
			System.err.println(getClass().getCanonicalName() + ": タイムアウトしました(正常動作です)");
		}
		return ret;
	}
	public void close() {
		// Same shutdown order as FileRedirectThread: set the flag, wake the loop, then join until
		// run's finally block has closed everything.
		interruptFlag=true;
		synchronized(this){
			notifyAll();
		}
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
