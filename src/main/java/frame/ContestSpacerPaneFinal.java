/*
 * Fixed-size panel with a solid background that shows one logo at the top, scaled down to 70% of
 * the largest size that fits.
 */
package frame;

import contest.util.resource.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ContestSpacerPaneFinal extends JPanel {

	private static final long serialVersionUID = -618532235551361563L;

	ContestSpacerPaneFinal(int width, int height) {

		this.setPreferredSize(new Dimension(width, height));
		setBackground(new Color(104, 185, 193));

		// ロゴをペインに収まる大きさの7割に縮小する
		ImageIcon icon = new ImageIcon(Resource.spacer_logo);
		int iw = icon.getIconWidth();
		int ih = icon.getIconHeight();
		// The smaller ratio keeps the aspect. Example: a 300x200 pane and a 600x100 logo give
		// min(0.5, 2.0) × 0.7 = 0.35, so the logo is drawn at 210x35.
		double scale = Math.min((double) width / iw, (double) height / ih) * 0.7;
		Image icon2 = icon.getImage().getScaledInstance((int) (iw * scale), (int) (ih * scale), Image.SCALE_SMOOTH);

		this.setLayout(new BorderLayout());
		this.add(new JLabel(new ImageIcon(icon2)), BorderLayout.NORTH);

	}

}
