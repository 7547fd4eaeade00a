/*
 * Provides a Swing tab where two command lines, a seed and a battle count are entered, then runs a
 * local match between them and shows its output. Pressing the Run button disables it, enables
 * Stop, creates a fresh ExecutionThread and passes it to ExecutorUtil.start. The thread reads and
 * saves the fields, then calls executeCommand, which builds a GameLocal, runs it, closes it and
 * starts a replay of the result. Stop calls interruptApp on the same thread object, which sets its
 * volatile flag and closes the game stored on it. Settings live in the shared OptionFileData
 * singleton, and every change is written back at once through OptionFile.write.
 */
package components;

import contest.game.GameLocal;
import contest.game.GameReplay;
import contest.game.GameResult;
import contest.game.ai.PresetAI;
import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import online.ExecutorUtil;

public class VersusGameTab extends JPanel implements ProconTab {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 2503158182431147523L;

	/**
	 * Pre-filled from the saved red command; its text is read again by ExecutionThread.run when a
	 * match starts.
	 */
	private JTextField player0CommandField;
	
	private JTextField player1CommandField;
	
	private ContestTextArea resultText;
	
	/**
	 * Passed to GameLocal alongside resultText, which executeCommand itself uses for start,
	 * interrupt and error messages.
	 */
	private ContestTextArea battleText;
	
	private JTextField seedField;
	
	private JTextField allBattleField;
	
	/**
	 * Index 0 is the input area, 1 the output area and 2 the error area, matching the label order
	 * and the red_i, red_o, red_e unpacking in executeCommand.
	 */
	private ContestTextArea[] redTextArea = new ContestTextArea[3];
	
	private ContestTextArea[] blueTextArea = new ContestTextArea[3];
	
	private JCheckBox debugCheckBox;
	
	private JCheckBox soundMuteCheckBox;
	
	/**
	 * When selected, executeCommand passes null instead of all six player text areas.
	 */
	private JCheckBox inputSuppress;
	
	private ExecutionButton executionButton;
	
	private InterruptButton interruptButton;
	
	/**
	 * Shared settings singleton; this tab writes fields into it and persists the whole object with
	 * OptionFile.write.
	 */
	private final OptionFileData option = OptionFileData.instance;
	
	/**
	 * Set by ExecutionButton on each press and read by InterruptButton; each press replaces it
	 * with a new thread object.
	 */
	private ExecutionThread executionThread = null;
	
	public VersusGameTab() {
		
		this.setName("ローカル対戦");
		this.setPreferredSize(new Dimension(640, 580));
		this.setMaximumSize(new Dimension(640, 580));
		
		this.player0CommandField = new JTextField();
		this.player0CommandField.setPreferredSize(new Dimension(365, 28));
		this.player0CommandField.setText(this.option.versusRedCommand);
		
		this.player1CommandField = new JTextField();
		this.player1CommandField.setPreferredSize(new Dimension(365, 28));
		this.player1CommandField.setText(this.option.versusBlueCommand);
		
		// Picking a preset name from this button's menu overwrites the text of the given command
		// field.
		PresetButton prebutton0 = new PresetButton(this.player0CommandField);
		// プリセットボタンを追加
		PresetButton prebutton1 = new PresetButton(this.player1CommandField);
		
		this.allBattleField = new JTextField();
		this.allBattleField.setPreferredSize(new Dimension(60, 28));
		// Parsed back by getField with a default of 10 when a match starts.
		this.allBattleField.setText(Integer.toString(this.option.versusBattle));
		
		JLabel redPlayerLabel = new JLabel("赤チームコマンド:");
		redPlayerLabel.setPreferredSize(new Dimension(115, 28));
		
		JLabel bluePlayerLabel = new JLabel("青チームコマンド:");
		bluePlayerLabel.setPreferredSize(new Dimension(115, 28));
		
		JLabel battleCountLabel = new JLabel("試合数:");
		battleCountLabel.setPreferredSize(new Dimension(45, 28));
		
		this.executionButton = new ExecutionButton();
		
		this.interruptButton = new InterruptButton();
		
		JLabel seedLabel = new JLabel(ConstParameter.getString("startGameTab.tempID"));
		this.seedField = new JTextField(Long.toString(this.option.versusSeed));
		this.seedField.setPreferredSize(new Dimension(80, 28));
		
		JPanel buttonPan = new JPanel();
		buttonPan.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		buttonPan.setPreferredSize(new Dimension(600, 170));
		buttonPan.add(redPlayerLabel);
		buttonPan.add(this.player0CommandField);
		buttonPan.add(prebutton0);
		buttonPan.add(bluePlayerLabel);
		buttonPan.add(this.player1CommandField);
		buttonPan.add(prebutton1);
		buttonPan.add(seedLabel);
		buttonPan.add(this.seedField);
		buttonPan.add(this.executionButton);
		buttonPan.add(this.interruptButton);
		buttonPan.add(battleCountLabel);
		buttonPan.add(this.allBattleField);
		buttonPan.add(new WebButton(ConstParameter.getString("ProconHelpButton"), "https://static.contest.example/rules/rule.pdf"));
		JLabel aiNameAddLabel = new JLabel("※最初にAI名を出力して下さい");
		aiNameAddLabel.setFont(new Font("", Font.PLAIN, 14));
		buttonPan.add(aiNameAddLabel);
		
		this.debugCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.debugCheckBox"), 
				this.option.debugVersus);
		// Each toggle saves the full option file immediately, not only when a match starts.
		this.debugCheckBox.addActionListener((ActionEvent ae) -> {
		    this.option.debugVersus = this.debugCheckBox.isSelected();
		    OptionFile.write(this.option);
		});
		buttonPan.add(this.debugCheckBox);
		
		this.soundMuteCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.soundMuteCheckBox"), 
				this.option.soundMuteVersus);
		this.soundMuteCheckBox.addActionListener((ActionEvent ae) -> {
		    this.option.soundMuteVersus = this.soundMuteCheckBox.isSelected();
		    OptionFile.write(this.option);
		});
		buttonPan.add(this.soundMuteCheckBox);
		
		this.inputSuppress = new JCheckBox("入出力を表示しない", this.option.inputSuppress);
		this.inputSuppress.addActionListener((ActionEvent ae) -> {
		    this.option.inputSuppress = this.inputSuppress.isSelected();
		    OptionFile.write(this.option);
		});
		buttonPan.add(this.inputSuppress);
		
		JPanel textPan = new JPanel();
		textPan.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		textPan.setPreferredSize(new Dimension(610, 315));
		
		JLabel resultTitle = new JLabel(ConstParameter.getString("startGameTab.resultTitle"));
		resultTitle.setFont(new Font("", Font.PLAIN, 14));
		resultTitle.setPreferredSize(new Dimension(400, 20));
		
		this.resultText = new ContestTextArea(ConstParameter.getString("startGameTab.resultText"));
		this.resultText.setEditable(false);
		this.resultText.setLineWrap(true);
		JScrollPane resultScroll = new JScrollPane(this.resultText);
		resultScroll.setPreferredSize(new Dimension(400, 70));
		
		JLabel battleTitle = new JLabel("戦況：");
		battleTitle.setFont(new Font("", Font.PLAIN, 14));
		battleTitle.setPreferredSize(new Dimension(200, 20));
		
		this.battleText = new ContestTextArea(ConstParameter.getString("startGameTab.resultText"));
		this.battleText.setEditable(false);
		this.battleText.setLineWrap(true);
		JScrollPane battleScroll = new JScrollPane(this.battleText);
		battleScroll.setPreferredSize(new Dimension(200, 70));
		
		textPan.add(resultTitle);
		textPan.add(battleTitle);
		
		textPan.add(resultScroll);
		textPan.add(battleScroll);
		
		// Title and placeholder strings are shared by the red and blue rows, in input, output,
		// error order.
		String[] labels = {
				ConstParameter.getString("startGameTab.inputTitle"),
				ConstParameter.getString("startGameTab.outputTitle"),
				ConstParameter.getString("startGameTab.errorOutputTitle")
		};
		String[] labels2 = {
				ConstParameter.getString("startGameTab.inputText"),
				ConstParameter.getString("startGameTab.outputText"),
				ConstParameter.getString("startGameTab.errorOutputText")
		};
		
		// FlowLayout fills rows in add order: three 200-wide items with zero gap take 600 of
		// textPan's 610 width, so each block of three wraps into one row, giving red titles, red
		// areas, blue titles, blue areas.
		for(int i = 0;i < 3;++i) {
			JLabel label = new JLabel(labels[i]);
			label.setFont(new Font("", Font.PLAIN, 14));
			label.setPreferredSize(new Dimension(200, 20));
			textPan.add(label);
		}
		for(int i = 0;i < 3;++i) {
			this.redTextArea[i] = new ContestTextArea(labels2[i]);
			this.redTextArea[i].setEditable(false);
			this.redTextArea[i].setLineWrap(true);
			JScrollPane red = new JScrollPane(this.redTextArea[i]);
			red.setPreferredSize(new Dimension(200, 70));
			textPan.add(red);
		}
		for(int i = 0;i < 3;++i) {
			JLabel label = new JLabel(labels[i]);
			label.setFont(new Font("", Font.PLAIN, 14));
			label.setPreferredSize(new Dimension(200, 20));
			textPan.add(label);
		}
		for(int i = 0;i < 3;++i) {
			this.blueTextArea[i] = new ContestTextArea(labels2[i]);
			this.blueTextArea[i].setEditable(false);
			this.blueTextArea[i].setLineWrap(true);
			JScrollPane blue = new JScrollPane(this.blueTextArea[i]);
			blue.setPreferredSize(new Dimension(200, 70));
			textPan.add(blue);
		}
		
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		
		this.add(buttonPan);
		this.add(textPan);
	}
		
	/**
	 * true means idle (Run enabled with its normal label, Stop disabled); false means running (Run
	 * disabled with the running label, Stop enabled).
	 */
	void setEnabled_Buttons(boolean b) {
		this.executionButton.setEnabled(b);
		this.interruptButton.setEnabled(!b);
		if(b) {
			this.executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
		}else {
			this.executionButton.setText(ConstParameter.getString("startGameTab.executionButtonRunning"));
		}
	}
	
	/**
	 * Clears all output areas, runs one GameLocal and replays its result; thread must be the
	 * caller so the game can be published on it for interruptApp, and thread.game is always reset
	 * to null on exit.
	 */
	void executeCommand(String c1, String c2, int battle, long seed, ExecutionThread thread) {
		boolean debug = this.debugCheckBox.isSelected();
		boolean soundMute = this.soundMuteCheckBox.isSelected();
		
		this.resultText.clear();
		this.battleText.clear();
		for(ContestTextArea area : this.redTextArea) {
			area.clear();
		}
		for(ContestTextArea area : this.blueTextArea) {
			area.clear();
		}
		
		try {
			ContestTextArea red_i = this.redTextArea[0];
			ContestTextArea red_o = this.redTextArea[1];
			ContestTextArea red_e = this.redTextArea[2];
			ContestTextArea blue_i = this.blueTextArea[0];
			ContestTextArea blue_o = this.blueTextArea[1];
			ContestTextArea blue_e = this.blueTextArea[2];
			
			if(this.inputSuppress.isSelected()) {
				red_i = null;
				red_o = null;
				red_e = null;
				blue_i = null;
				blue_o = null;
				blue_e = null;
			}		
			
			// The game is stored on the thread before it runs so that interruptApp, called by the
			// Stop button from another thread, can close it mid-match.
			// Kept locally too, since the Stop button may clear thread.game at any moment.
			GameLocal game = thread.game = new GameLocal(c1, c2, battle, seed, this.resultText, 
					this.battleText, 
					red_i, 
					red_o, 
					red_e, 
					blue_i, 
					blue_o, 
					blue_e, 
					debug);
			
			// 開始を表示
			this.resultText.clear();
			this.resultText.write(ConstParameter.getString("startGameTab.executeCommandStart"));
			
			// 対戦
			if(!thread.interruptFlag) {
				// Skipped when Stop was pressed before this point, so the game is only closed,
				// never run.
				game.run();
			}
			// 強制シャットダウン
			game.close();
			
			// Restores idle buttons before the replay starts, so the replay does not keep the Run
			// button disabled.
			this.setEnabled_Buttons(true);
			
			// リプレイ
			if(!thread.interruptFlag) {
				// A null result after an uninterrupted run is reported as an internal error
				// instead of replayed.
				GameResult result = game.getResult();
				if(result != null) {
					this.interruptButton.setEnabled(false);
					try {
						// A client version mismatch shows its own message; any other replay
						// failure prints the stack trace and shows a generic message.
						GameReplay.start(result, soundMute);
					}catch (GameReplay.ClientVersionException cve) {
						JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), cve.getMessage());
					}catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), ConstParameter.getString("startGameTab.messageF"));
					}
				}else {
					this.resultText.write(ConstParameter.getString("startGameTab.internalError"));
				}
			}else {
				// 中断
				this.resultText.write(ConstParameter.getString("startGameTab.executeCommandInterrupt"));
		   	}
		}finally {
			// Cleared so a Stop press after the match finds no game and closes nothing.
			thread.game = null;
		}
	}
	
	/**
	 * Long.decode accepts an optional sign with decimal, 0x or # hex, or leading-zero octal, e.g.
	 * "0x10" gives 16 and "010" gives 8; any parse failure prints the stack trace and yields 0.
	 */
	private long getSeedFromField() {
		long ret = 0;
		try {
			// 10進数 or 8進数 or 16進数
			ret = Long.decode(this.seedField.getText());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Same as the seed parser but for int, returning defaultValue on failure; e.g. "abc" with
	 * default 10 returns 10.
	 */
	private int getField(int defaultValue, JTextField field) {
		int ret = defaultValue;
		try {
			ret = Integer.decode(field.getText());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Nothing to refresh; the tab's fields are read only when a match starts.
	 */
	@Override
	public void refreshTab() {
	}
	
	/**
	 * プリセットボタン
	 * 
	 */
	public class PresetButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Holds one item per preset key, built once in the constructor, so presets added later are
		 * not shown.
		 */
		JPopupMenu pmenu;
		
		/**
		 * The shared listener copies the clicked item's text, which is the preset key, into field;
		 * menu order follows PresetAI.list's key iteration order.
		 */
		PresetButton(final JTextField field) {
			super("プリセット");
			this.setPreferredSize(new Dimension(100, 28));
			this.addActionListener(this);
			this.pmenu = new JPopupMenu();
			ActionListener listener = new ActionListener() {
				@Override public void actionPerformed(ActionEvent ev) {
					JMenuItem source = (JMenuItem)ev.getSource();
					field.setText(source.getText());
				}
			};
			for(String key : PresetAI.list.keySet()) {
				JMenuItem item = new JMenuItem(key);
				item.addActionListener(listener);
				this.pmenu.add(item);
			}
		}
		@Override public void actionPerformed(ActionEvent e) {
			// Opens the menu just below the button, with y equal to its height.
			pmenu.show(this, 0, getHeight());
		}
	}
	
	public class ExecutionThread implements Runnable {
		
		/**
		 * Written by interruptApp from the Stop button and read by the running match code, hence
		 * volatile.
		 */
		private volatile boolean interruptFlag = false;
		
		/**
		 * Non-null only while executeCommand is between creating the game and its finally block.
		 */
		private volatile GameLocal game;
		
		@Override
		public void run() {
			String c1 = VersusGameTab.this.player0CommandField.getText();
			String c2 = VersusGameTab.this.player1CommandField.getText();
			// Either command empty aborts with an error dialog before any option is changed or
			// saved.
			if(!c1.equals("") && !c2.equals("")) {
				
				option.versusRedCommand = c1;
				option.versusBlueCommand = c2;
				// Unparsable text is stored as 10, so the saved battle count replaces the bad
				// input on the next start.
				option.versusBattle = getField(10, allBattleField);
				option.versusSeed = getSeedFromField();
				
				OptionFile.write(option);
				
				int battle = option.versusBattle; 
				long seed = option.versusSeed;
				
				executeCommand(c1, c2, battle, seed, this);
			}else {
				// 入力が不正なためエラー
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), ConstParameter.getString("startGameTab.messageB"));
			}
			// On an interrupt the Stop button has already restored the buttons; this branch mainly
			// covers the empty-command path, where executeCommand never ran.
			if(!interruptFlag) {
				VersusGameTab.this.setEnabled_Buttons(true);
			}
		}
		/**
		 * The flag is set before closing, so a thread that has not yet called game.run skips it,
		 * and one that already has is ended by close.
		 */
		public void interruptApp() {
			this.interruptFlag = true;
			if(this.game != null) {
				this.game.close();
				this.game = null;
			}
		}
	}
	
	public class InterruptButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 824923525063572050L;
		InterruptButton() {
			super("Stop");
			this.setPreferredSize(new Dimension(90, 30));
			this.addActionListener(this);
			this.setEnabled(false);
		}
		/**
		 * Restores the Run button immediately, without waiting for the interrupted thread to
		 * finish.
		 */
		@Override public void actionPerformed(ActionEvent ae) {
			// ボタンを無効化
			interruptButton.setEnabled(false);
			
			// 終了
			if(executionThread != null) {
				executionThread.interruptApp();
			}
			
			executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
			executionButton.setEnabled(true);
		}
	}
	
	class ExecutionButton extends JButton implements ActionListener {
		
		/**
		 * Serial Version UID
		 */
		private static final long serialVersionUID = 4052526929593165620L;

		public ExecutionButton() {
			super(ConstParameter.getString("startGameTab.executionButton"));
			this.setPreferredSize(new Dimension(90, 30));
			this.addActionListener(this);
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			// 対戦開始
			this.setPreferredSize(this.getSize());
			setEnabled_Buttons(false);
			// A fresh thread object per press keeps each run's flag and game separate; the field
			// then points at the newest one.
			executionThread = new ExecutionThread();
			ExecutorUtil.start(executionThread);
		}
	}
	
}
