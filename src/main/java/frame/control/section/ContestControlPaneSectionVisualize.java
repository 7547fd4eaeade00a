/*
 * Offers two combo boxes of AiColorModel color names, one per AI, and preselects a distinct pair
 * derived from the game seed, so a given seed always opens with the same colors. The getters
 * return whatever the user has chosen since then.
 */
package frame.control.section;

import contest.game.GameResult;
import contest.game.visual.model.AiColorModel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** ゲームの可視化設定を担当
 */
public class ContestControlPaneSectionVisualize extends JPanel {
	private static final long serialVersionUID = -485167067786509962L;

	private JComboBox<String> ai0ColorIndexComboBox;
	private JComboBox<String> ai1ColorIndexComboBox;
	
	public ContestControlPaneSectionVisualize(GameResult game) {
		
		Font font = new Font("", Font.PLAIN, 15);
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5,5,5,5);	

		this.setLayout(new GridBagLayout());
		
		
		JLabel label = new JLabel("-", JLabel.CENTER);
		label.setFont(font);
		label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		
		
		c.gridwidth=1;
		c.gridheight=1;
		c.gridy=0;
		c.gridx=0;
		
		ai0ColorIndexComboBox = new JComboBox<String>(AiColorModel.indexToString);
		ai1ColorIndexComboBox = new JComboBox<String>(AiColorModel.indexToString);
		
		setIndexFromSeed(game.gameSeed);
		
		this.add(ai0ColorIndexComboBox, c);
		c.gridx++;
		this.add(ai1ColorIndexComboBox, c);
	}


	private void setIndexFromSeed(long gameSeed) {
		//randomize color.
		
		long size = (long)AiColorModel.indexToString.length;
		// Pairs with col0 < col1 number size*(size-1)/2, and the unsigned remainder keeps negative
		// seeds in range. At least two colors are needed, because otherwise the divisor is zero.
		long rand = Long.remainderUnsigned(gameSeed, size * (size - 1) / 2);
		
		int col0 = 0;
		int col1 = 1;
		long tmpRand = 0;
		
		// Steps through the pairs in order (0,1),(0,2)... With 4 colors and rand 4 the steps give
		// (0,2),(0,3),(1,2),(1,3), ending on 1 and 3.
		for(;tmpRand < rand && col0 < size - 1; tmpRand++){
			col1++;
			
			if(col1 >= size){
				col0 += 1;
				col1 = col0 + 1;
			}
		}
		
		this.ai0ColorIndexComboBox.setSelectedIndex(col0);
		this.ai1ColorIndexComboBox.setSelectedIndex(col1);
	}

	/**
	 * Returns -1 if nothing is selected.
	 */
	public int getColorIndex0(){
		return ai0ColorIndexComboBox.getSelectedIndex();
	}
	
	public int getColorIndex1(){
		return ai1ColorIndexComboBox.getSelectedIndex();
	}
}
