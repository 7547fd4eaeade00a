/*
 * Shows a fixed tab with a heading, a WebButton for the rules document, and license text from
 * ConstParameter in a read-only, line-wrapped, scrollable area.
 */
package components;

import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProconLicenseTab extends JPanel implements ProconTab {

	private static final long serialVersionUID = -555148984180264697L;
	
	public ProconLicenseTab() {
		this.setName(ConstParameter.getString("ProconLicenseTab.TabLabel"));
		// Uses the window's shared medium margin so spacing matches the other tabs.
		this.setLayout(new FlowLayout(FlowLayout.LEFT, ProconWindow.marginM, ProconWindow.marginM));
		
		{
			JLabel fileLabel = new JLabel(ConstParameter.getString("ProconLicenseTab.fileSelectionTitle"));
			fileLabel.setFont(new Font("", Font.PLAIN, ProconWindow.fontsizeM));
			fileLabel.setPreferredSize(ConstParameter.titleSize);
			this.add(fileLabel);
		}

		this.add(new WebButton(ConstParameter.getString("ProconHelpButton"), "https://static.contest.example/rules/rule.pdf"));
		
		{
			
			// The text comes whole from the aboutLicense key and cannot be edited.
			JTextArea area = new JTextArea(ConstParameter.getString("aboutLicense"));
			area.setEditable(false);
			area.setLineWrap(true);
			
			JScrollPane scroll = new JScrollPane(area);
			scroll.setPreferredSize(new Dimension(600, 410));
			this.add(scroll);
		}
	}
	
	/**
	 * The content never changes, so selecting this tab has nothing to reload.
	 */
	@Override
	public void refreshTab() {}
}
