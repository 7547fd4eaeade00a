/*
 * A button that, when clicked, asks the desktop to open its stored address in the default browser;
 * any failure, such as an unsupported desktop or an unparsable address, shows a localized error
 * dialog instead.
 */
package components;

import contest.util.parameter.ConstParameter;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * ブラウザ連携ボタン
 *
 */
public class WebButton extends JButton implements ActionListener {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 7091007049081934717L;
	
	/**
	 * Parsed into a URI only on each click, so a malformed value fails then, not at construction.
	 */
	private String url;
	
	public WebButton(String label, String url) {
		super(label);
		this.url = url;
		this.addActionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Desktop desktop = Desktop.getDesktop();
			URI uri = new URI(this.url);
			desktop.browse(uri);
		}catch (Exception e1) {
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), ConstParameter.getString("ErrorDialogA"));
		}
	}
	
}
