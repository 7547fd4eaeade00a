package contest.util.ui;

import javax.swing.JTextArea;

/**
 *JTextAreaのラップ
 */
public class ContestTextArea extends JTextArea {

	private static final long serialVersionUID = -3715528794205135424L;

	/**
	 *デフォルトコンストラクタ
	 */
	public ContestTextArea() {
		super();
	}

	/**
	 *コンストラクタ
	 * @param s 初期表示文字列
	 */
	public ContestTextArea(String s) {
		super(s);
	}

	/**
	 *表示をクリアする
	 */
	public void clear() {
		setText("");
	}

	/**
	 *文字列を表示する(最後に付け足す)
	 * @param s 表示文字列
	 */
	public void write(String s) {
		append(s);
		// Moving the caret to the end keeps the newly appended text scrolled into view.
		setCaretPosition(getDocument().getLength());
	}

}
