/*
 * Shows one centered label whose text dispatchUpdate chooses from the replay state.
 * setPlayableGame must be called first, because dispatchUpdate reads the stored replay.
 */
package frame.control.section;

import contest.game.GameReplay;
import contest.util.parameter.ConstParameter;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContestControlPaneSectionReason extends JPanel{

	private static final long serialVersionUID = 1L;
	
	protected JLabel endReasonLabel;
	protected GameReplay playTarget;
	
	public void setPlayableGame(GameReplay replay) {
		this.playTarget = replay;
	}
	
	public ContestControlPaneSectionReason() {
		super();
		
		Font font = new Font("", Font.PLAIN, 15);
		
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(1,1,1,1);	
		
		
		this.endReasonLabel	= new JLabel(ConstParameter.getString("ContestControlPaneSectionReason.1"),JLabel.CENTER);
		endReasonLabel.setFont(font);
		
		c.gridheight=1;
		c.gridwidth=1;
		c.gridy=0;
		c.gridx=0;
		this.add(endReasonLabel);
	}
	
	public void dispatchUpdate(){
		// Once the replay is reached, the text is left unchanged and only revalidated. Before
		// that, the text switches between two messages depending on isPlay.
		if(playTarget.isReached()){
			endReasonLabel.revalidate();
		}else{
			if(playTarget.isPlay()){
				endReasonLabel.setText(ConstParameter.getString("ContestControlPaneSectionReason.2"));
			}else{
				endReasonLabel.setText(ConstParameter.getString("ContestControlPaneSectionReason.3"));
			}
		}			
	}


}
