/*
 * Builds the application's one main frame: a banner image on top, a tabbed pane of seven tab
 * panels in the middle, and a line with the version and working directory at the bottom.
 * applicationStart creates it and stores it in a static field, which getProconWindow hands out as
 * the parent for dialogs. Switching tabs calls refreshTab on the newly selected tab. Closing the
 * window asks for confirmation before the process exits.
 */
package components;

import contest.util.parameter.BuildInfo;
import contest.util.parameter.ConstParameter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProconWindow extends JFrame implements ChangeListener{
	
	private static final long serialVersionUID = 8269380643594990077L;
	private static final String title = "CODE VS";
	private static final Dimension windowSize = new Dimension(640, 640);
	public static final int marginL = 10, marginM = 10, marginS = 5;
	public static final int fontsizeL = 24, fontsizeM = 18,fontsizeS = 14, fontsizeSS = 11;
	private JTabbedPane tabPane;
	/**
	 * Assigned only after the constructor returns, so getProconWindow yields null before
	 * applicationStart and while the tabs are being built.
	 */
	private static ProconWindow proconWindow = null;
	
	public static ProconWindow getProconWindow(){
		return proconWindow;
	}
	
	public static void applicationStart(String[] args) {
		proconWindow = new ProconWindow();
	}

	private ProconWindow() {
		super(title);
		
		this.setSize(windowSize);
		this.setResizable(false); // 画面変更無し
		
		this.tabPane = new JTabbedPane();

		JPanel[] tabs = new JPanel[] {
				new VersusGameTab(), 
				new ReplayGameTab(), 
				new OnlineGameTab(),
				new OnlineSubmitTab(),
				new OnlineRankingTab(),
				new OnlineReplayGameTab(),
				new ProconLicenseTab(),
		};

		for (JPanel tab : tabs)
			this.tabPane.addTab(tab.getName(), tab);

		// Registered after the tabs are added: adding the first tab selects it, and a listener
		// attached earlier would refresh that tab during construction.
		this.tabPane.addChangeListener(this);

		// バナーを表示
		JLabel jlBannerPath = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("img/banner.png")));
		jlBannerPath.setPreferredSize(new Dimension(640, 60));
		this.add(jlBannerPath, BorderLayout.NORTH);
		
		// アイコンを表示
		try {
			// If reading the icon throws IOException, only the trace is logged and the window
			// still opens.
			this.setIconImage(ImageIO.read(getClass().getClassLoader().getResource("img/codevsicon.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// タブバーを表示
		this.add(tabPane, BorderLayout.CENTER);
		
		// バージョン
		this.add(new JLabel(" ver: " + BuildInfo.getVersion() + "    directory: " + System.getProperty("user.dir")), BorderLayout.SOUTH);
		
		this.setVisible(true);
	}

	/**
	 * Every component placed in tabPane must implement ProconTab, or this cast throws.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		((ProconTab) this.tabPane.getSelectedComponent()).refreshTab();
	}

	@Override
	protected void processEvent(AWTEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			final int ret = JOptionPane.showConfirmDialog(
					ProconWindow.getProconWindow(),
					ConstParameter.getString("ProconWindow.wngMsg"),
					ConstParameter.getString("ProconWindow.wngtitle"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			// Cancelling returns without disposing, so the window stays open; only OK disposes it
			// and ends the process with status 0.
			if (ret != JOptionPane.OK_OPTION)
				return;

			this.dispose();
			System.exit(0);
		}
	}

	public JTabbedPane getTabPane() {
		return this.tabPane;
	}
}
