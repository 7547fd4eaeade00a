/*
 * Label that shows a connection status using the text and colour carried by the StatusEnum value.
 */
package components;

import javax.swing.JLabel;

/**
 * 接続状態をその色で表示するラベル
 */
public class StatusLabel extends JLabel {
  private static final long serialVersionUID = 1L;

  public void setStatus(StatusEnum status) {
    setText(status.text);
    setForeground(status.color);
  }
}
