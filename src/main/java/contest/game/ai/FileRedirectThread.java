/*
 * Copies whatever text arrives on the given input stream into a log file writer, a text area and a
 * shared list, where each line in the list is prefixed with "[err]". The thread drains the stream
 * in a polling loop that waits up to 100 ms between passes. awake wakes the loop early for an
 * immediate drain. close stops the loop and waits for it to finish, and run's finally block then
 * closes the writer and the reader.
 */
package contest.game.ai;

import contest.util.ui.ContestTextArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FileRedirectThread extends Thread{
	private BufferedReader br;
	private CodevsFileWriter fileWriter;
	private volatile boolean interruptFlag;
	
	private ContestTextArea error;
	
	private final List<String> buffer;

	public FileRedirectThread(InputStream is,CodevsFileWriter fileWriter,ContestTextArea error, List<String> buffer) {
		br=new BufferedReader(new InputStreamReader(is));
		this.fileWriter=fileWriter;
		this.error = error;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		try{
			synchronized(this){
				// wait(100) releases this monitor, so awake and close can notify while the thread
				// idles, and the flag is re-checked after each wakeup.
				while(!interruptFlag){
					eat();
					wait(100);
				}
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}finally{
			if(fileWriter!=null)fileWriter.close();
			try{
				if(br!=null)br.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	private void eat() {
		try {
			boolean flag=false;
			StringBuilder sb=new StringBuilder();
			// Lines are read only while ready() reports buffered data, so an idle stream does not
			// hold the loop away from the flag check.
			while(br.ready()){
				String input = br.readLine();
				flag=true;
				sb.append(input + "\n");
				if(buffer != null)buffer.add(String.format("[err] %s", input));
			}
			// A pass that read nothing skips both writes, so an idle stream adds nothing to the
			// file or the text area.
			if(flag==false)return;
			String s=sb.toString();
			if(fileWriter!=null){
				fileWriter.write(s);
			}
			if(error!=null){
				error.write(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void awake(){
		synchronized(this){
			notifyAll();
		}
	}
	public void close() {
		// The flag is set before notifying, so the woken loop exits, and join returns only after
		// run's finally block has closed the writer and the reader.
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
