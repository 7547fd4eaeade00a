/*
 * Lays out Prev, START/STOP and Next buttons in one row. A click only raises a flag, which another
 * component reads through the is...Pushed getters and clears with the matching is...Processed
 * method, so each click stays pending until it is processed. The play button's meaning depends on
 * the replay at click time, and dispatchUpdate relabels it to match, so setPlayableGame must be
 * called before either runs.
 */
package frame.control.section;

import contest.game.GameReplay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ContestControlPaneSectionStart extends JPanel{
	private static final long serialVersionUID = 3156363823454765049L;
	
	
	/**
	 * Each flag stays true after any number of clicks until its processed method resets it, so
	 * repeated clicks between two polls count once.
	 */
	private boolean isPrevButtonPushed=false,isNextButtonPushed=false,isPlayButtonPushed=false,isStopButtonPushed=false;
	private GameReplay playTarget;
	
	private JButton playButton;
	private JButton prevButton,nextButton;
	
	public void setPlayableGame(GameReplay replay) {
		this.playTarget = replay;
	}

	
	public ContestControlPaneSectionStart() {
		
		Font font = new Font("", Font.PLAIN, 15);
		
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5,5,5,5);	

		this.setLayout(new GridBagLayout());
		
		
		prevButton = new JButton("Prev");
		prevButton.addActionListener(new PrevButtonListener());
		playButton = new JButton("START");
		playButton.addActionListener(new PlayButtonListener());		
		playButton.setFont(font);
		
		
			
		nextButton = new JButton("Next");
		nextButton.addActionListener(new NextButtonListener());
		
		
		
		c.gridwidth=1;
		c.gridheight=1;
		c.gridy=0;
		c.gridx=0;
		this.add(prevButton,c);
		c.gridx++;
		this.add(playButton,c);
		c.gridx++;
		this.add(nextButton,c);
		
	}
	
	
	public void dispatchUpdate(){
		if(playTarget.isPlay()){
			playButton.setText("STOP");
		}else{
			playButton.setText("START");
		}				
	}

	
	private class PlayButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			// The state is checked at click time: while playing, the click requests a stop,
			// otherwise a start, whatever the label says.
			if(playTarget.isPlay()){
				isStopButtonPushed=true;
			}else{
				isPlayButtonPushed=true;
			}			
		}
	}	

	private class NextButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			isNextButtonPushed=true;
		}
	}	
	
	private class PrevButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			isPrevButtonPushed=true;
		}
	}
	
	
	public boolean isPrevButtonPushed(){
		return isPrevButtonPushed;
	}
	
	public boolean isNextButtonPushed(){
		return isNextButtonPushed;
	}

	public boolean isPlayButtonPushed(){
		return isPlayButtonPushed;
		
	}
	
	public boolean isStopButtonPushed(){
		return isStopButtonPushed;	
	}

	/**
	 * Clears only the play flag, and despite its name it returns nothing.
	 */
	public void isStartButtonProcessed(){
		isPlayButtonPushed = false;
	}
	
	public void isStopButtonProcessed(){
		isStopButtonPushed = false;
	}
	
	public void isPrevButtonProcessed(){
		isPrevButtonPushed = false;
	}
	
	public void isNextButtonProcessed(){
		isNextButtonPushed = false;
	}
	
	/**
	 * Fixes the preferred width at 100 and keeps the laid-out height, so the button does not
	 * resize when its text flips between START and STOP. Call it after layout, when getSize is
	 * nonzero.
	 */
	public void afterVisible() {
		Dimension sizeStartBtn = playButton.getSize();
		sizeStartBtn.width = 100;	
		playButton.setPreferredSize(sizeStartBtn);
		
		playButton.revalidate();
	}
}
