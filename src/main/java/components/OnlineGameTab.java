/*
 * Runs a local AI command against an online game server under a user ID and token, and shows the
 * match in four read-only text areas. The constructor fills the three input fields from the shared
 * option data. Pressing the execution button writes them back to the option file, then passes a
 * task to ExecutorUtil that builds a Client with the text areas and status label and calls its
 * run. The client field is the state the interrupt and surrender handlers share with that task.
 * setEnabledButtons keeps the execution button in the opposite enabled state to those two buttons.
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
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import online.Client;
import online.ExecutorUtil;

public class OnlineGameTab extends JPanel implements ProconTab {
  private static final long serialVersionUID = -9217398339458829023L;
  /**
   * Shared option instance: the command, name and token are read from it when the tab is built and
   * written back into it on each execution.
   */
  private final OptionFileData option;
  private JTextField fileSelectionField;
  private JTextField userNameField; // ユーザ名
  private JTextField userPasswordField; // ユーザパスワード
  private StatusLabel statusLabel;
  private ContestTextArea resultText;
  private ContestTextArea inputText;
  private ContestTextArea outputText;
  private ContestTextArea errorText;

  private JScrollPane resultSP;
  private JScrollPane inputSP;
  private JScrollPane outputSP;
  private JScrollPane errorSP;

  private ExecutionButton executionButton; // 実行ボタン
  private InterruptButton interruptButton; // 中止ボタン
  private SurrenderButton surrenderButton; // 降伏ボタン

  /**
   * Volatile because the execution task writes it while the button handlers read it. It is set
   * just before run and cleared when run returns normally, so the handlers check it for null
   * before use.
   */
  private volatile Client client;

  public OnlineGameTab() {
    option = OptionFileData.instance;

    this.setName("オンライン対戦");
    this.setPreferredSize(new Dimension(640, 580));
    this.setMaximumSize(new Dimension(640, 580));

    // ユーザ情報パネル
    JPanel userArea = new JPanel();
    {
      userArea.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      userArea.setPreferredSize(new Dimension(640, 33));
      JPanel UserInfoPanel = new JPanel();
      {

        JLabel label = new JLabel("ユーザーID:");
        label.setFont(new Font("", Font.PLAIN, 14));
        UserInfoPanel.add(label);
        // Both user fields must exist before the settings block below calls setText on them, which
        // is why they are built in this earlier block.
        userNameField = new JTextField();
        userNameField.setPreferredSize(new Dimension(190, 22));
        UserInfoPanel.add(userNameField);

        JLabel label2 = new JLabel("トークン:");
        label2.setFont(new Font("", Font.PLAIN, 14));
        UserInfoPanel.add(label2);

        userPasswordField = new JTextField();
        userPasswordField.setPreferredSize(new Dimension(250, 22));
        UserInfoPanel.add(userPasswordField);
      }
      userArea.add(UserInfoPanel);
    }
    // 設定エリア
    JPanel setArea = new JPanel();
    {
      setArea.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      setArea.setPreferredSize(new Dimension(640, 160));
      JLabel title = new JLabel(ConstParameter.getString("startGameTab.fileSelectionTitle"));
      title.setFont(new Font("", Font.PLAIN, 18));
      title.setPreferredSize(ConstParameter.titleSize);
      JLabel text = new JLabel(ConstParameter.getString("startGameTab.fileSelectionText"));
      text.setFont(new Font("", Font.PLAIN, 14));
      fileSelectionField = new JTextField();
      fileSelectionField.setPreferredSize(new Dimension(460, 28));
      // Restores the last saved command; option.onlineName and option.onlinePassword fill the two
      // user fields just below.
      fileSelectionField.setText(option.onlineCommand);

      userNameField.setText(option.onlineName);
      userPasswordField.setText(option.onlinePassword);

      statusLabel = new StatusLabel();
      // The same label object is handed to each Client built on execution.
      statusLabel.setStatus(StatusEnum.OFFLINE);

      // 割当
      setArea.add(title);
      setArea.add(text);
      JLabel text2 = new JLabel("※最初にAI名を出力して下さい");
      text2.setFont(new Font("", Font.PLAIN, 14));
      setArea.add(text2);
      setArea.add(statusLabel);
      setArea.add(fileSelectionField);
      setArea.add(new FileSelectionButton());

      executionButton = new ExecutionButton();
      setArea.add(executionButton);
      interruptButton = new InterruptButton();
      setArea.add(interruptButton);
      surrenderButton = new SurrenderButton();
      setArea.add(surrenderButton);
    }
    // 実況エリア
    JPanel commentaryArea = new JPanel();

    // Captions and the three small areas are each 200 wide. In a left-aligned flow with zero
    // horizontal gap and a 640-wide panel, three captions fill one row and the three areas the
    // next, each area under its caption; the 600-wide result area pushes the next caption onto a
    // new row.
    Dimension textTitleSize = new Dimension(200, 20);
    {
      commentaryArea.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
      commentaryArea.setPreferredSize(new Dimension(640, 400));
      JLabel resultTitle = new JLabel(ConstParameter.getString("startGameTab.resultTitle"));
      resultTitle.setFont(new Font("", Font.PLAIN, 14));
      resultTitle.setPreferredSize(textTitleSize);
      commentaryArea.add(resultTitle);
      resultText = new ContestTextArea(ConstParameter.getString("startGameTab.resultText"));
      resultText.setEditable(false);
      resultText.setLineWrap(true);
      resultSP = new JScrollPane(resultText);
      resultSP.setPreferredSize(new Dimension(600, 100));
      commentaryArea.add(resultSP);

      JLabel inputTitle = new JLabel(ConstParameter.getString("startGameTab.inputTitle"));
      inputTitle.setFont(new Font("", Font.PLAIN, 14));
      inputTitle.setPreferredSize(textTitleSize);
      commentaryArea.add(inputTitle);

      JLabel outputTitle = new JLabel(ConstParameter.getString("startGameTab.outputTitle"));
      outputTitle.setFont(new Font("", Font.PLAIN, 14));
      outputTitle.setPreferredSize(textTitleSize);
      commentaryArea.add(outputTitle);
      JLabel errorTitle = new JLabel(ConstParameter.getString("startGameTab.errorOutputTitle"));
      errorTitle.setFont(new Font("", Font.PLAIN, 14));
      errorTitle.setPreferredSize(textTitleSize);
      commentaryArea.add(errorTitle);

      inputText = new ContestTextArea(ConstParameter.getString("startGameTab.inputText"));
      inputText.setEditable(false);
      inputText.setLineWrap(true);
      inputSP = new JScrollPane(inputText);
      inputSP.setPreferredSize(new Dimension(200, 110));
      commentaryArea.add(inputSP);
      outputText = new ContestTextArea(ConstParameter.getString("startGameTab.outputText"));
      outputText.setEditable(false);
      outputText.setLineWrap(true);
      outputSP = new JScrollPane(outputText);
      outputSP.setPreferredSize(new Dimension(200, 110));
      commentaryArea.add(outputSP);

      errorText = new ContestTextArea(ConstParameter.getString("startGameTab.errorOutputText"));
      errorText.setEditable(false);
      errorText.setLineWrap(true);
      errorSP = new JScrollPane(errorText);
      errorSP.setPreferredSize(new Dimension(200, 110));
      commentaryArea.add(errorSP);
    }

    this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
    this.add(userArea);
    this.add(setArea);
    this.add(commentaryArea);
  }

  /**
   * Button that lets the user pick a file and writes its path into the command field.
   */
  class FileSelectionButton extends JButton implements ActionListener {
    private static final long serialVersionUID = -4054323469185722565L;

    public FileSelectionButton() {
      super(ConstParameter.getString("startGameTab.BrowseButtonLabel"));
      this.setPreferredSize(new Dimension(130, 28));
      this.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      JFileChooser fileChooser = new JFileChooser();
      if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        File selectedFile = fileChooser.getSelectedFile();
        // Wraps the chosen path in double quotes and backslash-escapes any quote inside it, so
        // C:\My AI\ai.exe becomes "C:\My AI\ai.exe". The field holds the whole command, so
        // arguments can still be typed after the quoted path.
        fileSelectionField.setText("\"" + selectedFile.toString().replace("\"", "\\\"") + "\"");
      }

    }

  }

  /**
   * Passing false disables the execution button and enables interrupt and surrender while a match
   * runs; true restores the idle state. No other code enables the two disconnect buttons, so they
   * can only be active while execution is disabled.
   */
  private void setEnabledButtons(boolean flag) {
    executionButton.setEnabled(flag);
    interruptButton.setEnabled(!flag);
    surrenderButton.setEnabled(!flag);
  }

  class ExecutionButton extends JButton implements ActionListener {
    private static final long serialVersionUID = 4052526929593165620L;

    public ExecutionButton() {
      super(ConstParameter.getString("startGameTab.executionButton"));
      this.setPreferredSize(new Dimension(180, 28));
      this.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {

      // The buttons are switched before the task starts, so the execution button cannot be pressed
      // again while this client runs.
      setEnabledButtons(false);
      // ボタンの縮小防止
      this.setPreferredSize(this.getSize());
      this.setText(ConstParameter.getString("startGameTab.executionButtonRunning"));

      // オプションファイル保存
      option.onlineCommand = fileSelectionField.getText();
      option.onlineName = userNameField.getText();
      option.onlinePassword = userPasswordField.getText();
      // The options are saved even when a field is empty and the task below refuses to start, so
      // the last typed values are kept in the option file.
      OptionFile.write(option);

      // Everything inside this lambda runs as the task given to ExecutorUtil. Inside it, this is
      // still the ExecutionButton, so dialogs are parented to it and the label reset at the end
      // targets this button.
      ExecutorUtil.start(() -> {
        String userName = userNameField.getText();
        String userPassword = userPasswordField.getText();
        String command = fileSelectionField.getText();

        // All three fields must be non-empty. The lambda reads them from the fields again rather
        // than from the saved option values.
        if (!userName.equals("") && !userPassword.equals("") && !command.equals("")) {
          // 実況のクリア
          resultText.clear();
          inputText.clear();
          outputText.clear();
          errorText.clear();
          try {
            client = new Client(command, userName, userPassword, resultText, inputText, outputText,
                errorText, statusLabel);
            // The task waits here until run returns; only then is the field cleared. Any exception
            // from building or running the client leads to the connection-error dialog instead.
            client.run();
            client = null;
          } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "ゲームサーバに接続できませんでした");
          }
        } else {
          JOptionPane.showMessageDialog(this, "入力項目が空になっています");
        }

        // Reached after a normal finish, after the caught exception and after the empty-field
        // dialog, returning the buttons and label to the idle state.
        setEnabledButtons(true);
        this.setText(ConstParameter.getString("startGameTab.executionButton"));
      });
    }
  }

  /**
   * Asks the running client to end through end(). Surrender stays enabled, so the user can still
   * cut the connection immediately.
   */
  public class InterruptButton extends JButton implements ActionListener {
    private static final long serialVersionUID = 824923525063572050L;

    InterruptButton() {
      super("この対戦終了時 切断");
      this.setPreferredSize(new Dimension(180, 28));
      this.addActionListener(this);
      this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Only this button is disabled. The execution button gets its idle label back but stays
      // disabled until the task restores it.
      interruptButton.setEnabled(false);
      executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
      if (client != null) client.end();
    }
  }

  public class SurrenderButton extends JButton implements ActionListener {
    private static final long serialVersionUID = 1037530765368473991L;

    SurrenderButton() {
      super("今すぐ切断");
      this.setPreferredSize(new Dimension(180, 28));
      this.addActionListener(this);
      this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Starts true, so with no client, or a client whose inGame() is false, the cut happens
      // without a dialog; the user must confirm with OK only during a game.
      boolean isCut = true;
      if (client != null && client.inGame()) {
        int result = JOptionPane.showConfirmDialog(ProconWindow.getProconWindow(),
            ConstParameter.getString("onlineGameTab.wngMsg"),
            ConstParameter.getString("onlineGameTab.wngtitle"), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        isCut = (result == JOptionPane.OK_OPTION);
      }
      if (isCut) {
        interruptButton.setEnabled(false);
        surrenderButton.setEnabled(false);
        executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
        // The field can be null here, for example before the task has built a Client or after its
        // run returned; in that case only the buttons and label are reset.
        if (client != null) client.disconnect();
      }
    }
  }

  /**
   * Nothing is reloaded for this tab, so the ProconTab hook does nothing.
   */
  @Override
  public void refreshTab() {
  }

}
