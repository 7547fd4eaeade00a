/*
 * Collects a user ID, token, programming language and source file path, and submits the file to
 * one of several check servers over a plain socket. On Submit, the file is Base64-encoded into a
 * SubmitUser JSON line and checked against a size cap. The form values are then saved to the
 * shared option file, and the line is sent to the first server that accepts a connection. The
 * server's reply lines are appended to the result area until the connection ends. SubmitButton's
 * socket field marks a submission in progress, so only one runs at a time, and the file chooser
 * fills in the path and can pick the matching language.
 */
package components;

import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import online.ExecutorUtil;
import online.OnlineUtil;
import online.dratatro.ProgrammingLanguage;
import online.dratatro.SubmitUser;

public class OnlineSubmitTab extends JPanel implements ProconTab {

	private static final long serialVersionUID = -9217398339458829023L;
	/**
	 * The three text fields start from this object's values, and a submission that passes every
	 * check writes them back.
	 */
	private final OptionFileData option = OptionFileData.instance;
	private final JTextField fileField;
	private final JTextField nameField;
	private final JTextField passwordField;
	private final ContestTextArea resultText;
	/**
	 * Built from ProgrammingLanguage.values() in declaration order, so a constant's ordinal equals
	 * its index here, which FileSelectionButton relies on.
	 */
	private final JComboBox<ProgrammingLanguage> programmingLanguage;
	private final JLabel descriptionLabel;

	public OnlineSubmitTab() {
		this.setName("提出");
		
		final int panelW = 640;
		this.setPreferredSize(new Dimension(panelW, 580));
		this.setMaximumSize(new Dimension(panelW, 580));
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		
		{
			// ユーザーIDとトークン
			JPanel titleline = new JPanel();
			titleline.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			titleline.setPreferredSize(new Dimension(panelW, 35));
			{
				JPanel nameline = new JPanel();
				{
					JLabel label = (new JLabel("ユーザーID:"));
					label.setFont(new Font("", Font.PLAIN, 14));
					nameline.add(label);

					this.nameField = new JTextField();
					this.nameField.setText(option.onlineName);
					this.nameField.setPreferredSize(new Dimension(190, 25));
					nameline.add(this.nameField);
					
					JLabel label2 = (new JLabel("トークン:"));
					label2.setFont(new Font("", Font.PLAIN, 14));
					nameline.add(label2);

					this.passwordField = new JTextField();
					this.passwordField.setText(option.onlinePassword);
					this.passwordField.setPreferredSize(new Dimension(250, 25));
					nameline.add(this.passwordField);
				}
				
				titleline.add(nameline);
			}
			
			this.add(titleline);
		}

		{
			// プログラミング言語
			JPanel pgline = new JPanel();
			pgline.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			pgline.setPreferredSize(new Dimension(panelW, 35));
			{
				JLabel label = (new JLabel("プログラミング言語:"));
				label.setFont(new Font("", Font.PLAIN, 14));
				pgline.add(label);

				this.programmingLanguage = new JComboBox<ProgrammingLanguage>(ProgrammingLanguage.values());
				pgline.add(this.programmingLanguage);
			}
			
			this.add(pgline);
		}
		{
			final int hight = 80;
			
			// プログラミング言語説明
			JPanel explainline = new JPanel();
			explainline.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			explainline.setPreferredSize(new Dimension(panelW, hight));
			{
				// Starts with the first constant's description to match the combo's initial
				// selection; the listener added below keeps it in step afterwards.
				this.descriptionLabel = new JLabel(ProgrammingLanguage.values()[0].description);
				this.descriptionLabel.setFont(new Font("", Font.PLAIN, 14));
				explainline.add(this.descriptionLabel);
			}
			this.add(explainline);
			this.programmingLanguage.addActionListener(e -> 
				this.descriptionLabel.setText(((ProgrammingLanguage)this.programmingLanguage.getSelectedItem()).description));
		}

		{
			final int hight = 120;
			JPanel fileBrowseGroup = new JPanel();
			fileBrowseGroup.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			fileBrowseGroup.setPreferredSize(new Dimension(panelW, hight));
			{
				JLabel fileLabel = new JLabel("ソースファイル:");
				fileLabel.setFont(new Font("", Font.PLAIN, 14));
				fileBrowseGroup.add(fileLabel);
				this.fileField = new JTextField();
				// Prefilled with the last submitted path saved in the option file.
				this.fileField.setText(option.dockerFilePath);
				this.fileField.setPreferredSize(new Dimension(494, 28));
				fileBrowseGroup.add(this.fileField);
				
				JLabel label1 = new JLabel("※ソースファイルは Main.拡張子 で保存されます");
				label1.setFont(new Font("", Font.PLAIN, 14));
				label1.setPreferredSize(new Dimension(640, 22));

				fileBrowseGroup.add(label1);
				
				JLabel label2 = new JLabel("※RandomFallに勝利すると登録されます");
				label2.setFont(new Font("", Font.PLAIN, 14));
				label2.setPreferredSize(new Dimension(640, 22));

				fileBrowseGroup.add(label2);
				
				fileBrowseGroup.add(new FileSelectionButton());
				
				fileBrowseGroup.add(new SubmitButton());
			}
			this.add(fileBrowseGroup);
		}

		{
			{
				JPanel panel1 = new JPanel(); {
					// 結果
					panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
					panel1.setPreferredSize(new Dimension(panelW, 400));

					JLabel label1 = new JLabel(ConstParameter.getString("startGameTab.resultTitle"));
					label1.setFont(new Font("", Font.PLAIN, 18));
					panel1.add(label1);
					
					this.resultText = new ContestTextArea();
					this.resultText.setEditable(false);
					this.resultText.setLineWrap(true);
					JScrollPane scroll = new JScrollPane(this.resultText);
					scroll.setPreferredSize(new Dimension(610, 125));
					panel1.add(scroll);
				}
				this.add(panel1);
			}
		}
	}
	
	class SubmitButton extends JButton implements ActionListener{
		private static final long serialVersionUID = -2063293820445587389L;
		/**
		 * Non-null from a successful connect until the reader task's finally block closes it; any
		 * press in between only prints a busy message.
		 */
		private Socket socket = null;

		public SubmitButton() {
			super("Submit");
			this.setPreferredSize(new Dimension(300, 28));
			this.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				if (this.socket != null) {
					OnlineSubmitTab.this.resultText.write("Submit中です\n");
					return;
				}
				
				// Earlier output is cleared only once a new submission actually begins.
				OnlineSubmitTab.this.resultText.clear();
				
				String userName = OnlineSubmitTab.this.nameField.getText();
				String password = OnlineSubmitTab.this.passwordField.getText();
				String docker = OnlineSubmitTab.this.fileField.getText();
				
				// Only emptiness is checked here; a missing or unreadable file fails at
				// readAllBytes below and ends in the catch blocks.
				if (docker == null || "".equals(docker)) {
					OnlineSubmitTab.this.resultText.write("ファイルが選択されていません\n");
					return;
				}
				
				ProgrammingLanguage pg = ((ProgrammingLanguage)OnlineSubmitTab.this.programmingLanguage.getSelectedItem());
				// The defaultValue constant counts as no language chosen.
				if(pg == ProgrammingLanguage.defaultValue) {
					OnlineSubmitTab.this.resultText.write("プログラミング言語が選択されていません\n");
					return;
				}
				// The whole file is read into memory and Base64 grows it by 4/3: a 3,000-byte file
				// becomes 4,000 characters before the JSON wrapper is added.
				String docBase64 = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(docker)));
				String sendData = new SubmitUser(userName, password, docBase64, pg).toJson();
				
				// The cap is on the JSON's character count, so it limits the encoded form rather
				// than the raw file size.
				if (sendData.length() > OnlineUtil.MAX_JSONSIZE) {
					OnlineSubmitTab.this.resultText.write("ファイルが大き過ぎます\n");
					OnlineSubmitTab.this.resultText.write("" + sendData.length() + " > " + OnlineUtil.MAX_JSONSIZE);
					return;
				}

				// optionFileを更新
				option.onlineName = userName;
				// Settings are saved only after every check has passed and before any connection
				// is tried, so they persist even when no server can be reached.
				option.onlinePassword = password;
				option.dockerFilePath = docker;
				OptionFile.write(option);

				// Shuffling spreads submissions over the servers; the first that accepts a
				// connection is used, and a refused one just moves on to the next.
				List<String> servers = Arrays.asList(OnlineUtil.PROF.CHECK_SERVERS);
				Collections.shuffle(servers);
				for (String sv : servers) {
					try {
						this.socket = new Socket(sv, OnlineUtil.DOCKER_PORT);
						OnlineSubmitTab.this.resultText.write(sv + " に接続しました\n");
						break;
					} catch (Exception e2) {
						// 次のサーバーを試す
					}
				}
				// The socket is still null only when every server refused, and then nothing is
				// sent.
				if (this.socket == null) {
					OnlineSubmitTab.this.resultText.write("サーバーに接続できません\n");
					return;
				}

				PrintStream out = new PrintStream(this.socket.getOutputStream());

				// The whole submission goes out as a single line.
				out.println(sendData);
				
				OnlineSubmitTab.this.resultText.write("Submitしました\n");

				// Replies are decoded as UTF-8 and read line by line.
				BufferedReader in = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));

				// 結果まで待つ
				ExecutorUtil.start(() -> {
					try {
						// isConnected stays true once a connection has been made, so in practice
						// the loop ends when readLine returns null at end of stream or throws.
						while (this.socket.isConnected()) {
							String line = in.readLine();
							if (line == null) {
								break;
							}
							OnlineSubmitTab.this.resultText.write(line + "\n");
						}
					} catch (IOException e2) {
						e2.printStackTrace();
					} finally {
						try {
							this.socket.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
						// Clearing the field here lets the next Submit press pass the busy check.
						this.socket = null;
					}
				});
			} catch (FileNotFoundException ex) {
				// Failures before the reader task starts end here and write a short message to the
				// result area.
				ex.printStackTrace();
				resultText.write("Fileが見つかりません");
			} catch (Exception ex) {
				ex.printStackTrace();
				resultText.write("Error");
			}
		}
	}
	
	class FileSelectionButton extends JButton implements ActionListener{
		private static final long serialVersionUID = -4054323469185722565L;

		public FileSelectionButton() {
			super(ConstParameter.getString("startGameTab.BrowseButtonLabel"));
			this.setPreferredSize(new Dimension(300, 28));
			this.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final JFileChooser fileChooser = new JFileChooser();
			if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				String path = fileChooser.getSelectedFile().toString();
				// Double quotes in the path are escaped with a backslash before the path is shown,
				// and it is later saved in that form.
				path = path.replace("\"", "\\\"");
				OnlineSubmitTab.this.fileField.setText(path);
				ProgrammingLanguage find = null;
				for(ProgrammingLanguage pg : ProgrammingLanguage.values()) {
					// The enum name is used as a regex suffix: the path must end with it and have
					// at least one character before it; when several match, the last in
					// declaration order wins, and a case difference means no match.
					if(path.matches(".+"+pg.name())) find = pg;
				}
				// Without a match, the current language choice is kept.
				if(find != null) OnlineSubmitTab.this.programmingLanguage.setSelectedIndex(find.ordinal());
			}
		}
	}

	/**
	 * Nothing is reloaded, so typed values and the last result remain when the user returns to
	 * this tab.
	 */
	@Override
	public void refreshTab() {
		// 何もさせない
	}
}
