/*
 * Builds a titled panel with SLOW, NORMAL and FAST buttons in one row and an animation-skip check
 * box beneath them, and exposes the user's choices through getters instead of callbacks. A button
 * click goes through its listener to the matching method, which stores that speed from
 * ConstParameter, sets the change flag and disables only the clicked button so the current speed
 * cannot be picked again. The check box listener copies its selection into a flag. afterVisible
 * must run after layout, because it equalizes the button widths from their laid-out sizes.
 */
package frame.control.section;

import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContestControlPaneSectionPlaySpeed extends JPanel{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set on the first speed change and never cleared in this class, so a poller sees true from
	 * then on.
	 */
	private boolean speedChangeButtonIsPushed = false;
	/**
	 * Holds its default 0 until one of the speed methods runs, so read it only once
	 * isSpeedChangeButtonPushed is true.
	 */
	private int requestedSpeed;
	private boolean requestAnimationSkip = false;
	
	
	
	private final int slowSpeed=ConstParameter.speedLow;
	private final int middleSpeed=ConstParameter.speedMiddle;
	private final int highSpeed=ConstParameter.speedHigh;
	
	private JButton highSpeedButton;
	private JButton middleSpeedButton;
	private JButton lowSpeedButton;
	private JCheckBox animationSkip;	
	

	
	public ContestControlPaneSectionPlaySpeed() {
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5,5,5,5);	

		this.setLayout(new GridBagLayout());

		highSpeedButton=new JButton("FAST");
		highSpeedButton.addActionListener(new HighSpeedButtonListener());
		highSpeedButton.setEnabled(true);

		
		middleSpeedButton=new JButton("NORMAL");
		middleSpeedButton.addActionListener(new MiddleSpeedButtonListener());
		// NORMAL starts disabled, which is the same enable pattern methodMiddleSpeed leaves
		// behind.
		middleSpeedButton.setEnabled(false);
	
		
		lowSpeedButton=new JButton("SLOW");
		lowSpeedButton.addActionListener(new LowSpeedButtonListener());
		lowSpeedButton.setEnabled(true);
	
		
		
		animationSkip=new JCheckBox(ConstParameter.getString("ContestControl.animationSkip"));	
				
		animationSkip.addChangeListener(new AnimationSkipListener()); 
		animationSkip.setSelected(false);
		animationSkip.setEnabled(true);


		
		
		
		
		// One constraints object is reused for every cell, and each add uses the values set at
		// that moment, so gridwidth 3 is set only after the three buttons are placed.
		c.gridheight=1;
		c.gridwidth=1;
		
		c.gridy=0;
		
		c.gridx=0;
		this.add(lowSpeedButton,c);
		
		c.gridx=1;
		this.add(middleSpeedButton,c);
		
		c.gridx=2;
		this.add(highSpeedButton,c);
		
		c.gridwidth=3;
		c.gridy=1;
		c.gridx=0;
		this.add(animationSkip,c);
				
		this.setBorder(new TitledBorder(ConstParameter.getString("ContestControl.playeSpeed")));
	}

	/**
	 * Public as well as called by the listener, so code can switch the speed and get the same
	 * button states as a click.
	 */
	public void methodHighSpeed(){
		requestedSpeed=highSpeed;
		speedChangeButtonIsPushed = true;			
		highSpeedButton.setEnabled(false);
		middleSpeedButton.setEnabled(true);
		lowSpeedButton.setEnabled(true);
	}
	
	public void methodMiddleSpeed(){
		requestedSpeed=middleSpeed;
		speedChangeButtonIsPushed = true;	
	    highSpeedButton.setEnabled(true);
		middleSpeedButton.setEnabled(false);
		lowSpeedButton.setEnabled(true);	
	}
	
	public void methodLowSpeed(){
		requestedSpeed=slowSpeed;
		speedChangeButtonIsPushed = true;	
		highSpeedButton.setEnabled(true);
		middleSpeedButton.setEnabled(true);
		lowSpeedButton.setEnabled(false);
	}
	
	private class HighSpeedButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			methodHighSpeed();
		}
	}		

	private class MiddleSpeedButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			methodMiddleSpeed();
		}
	}	
	
	private class LowSpeedButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			methodLowSpeed();
		}
	}
	
	
	public boolean isSpeedChangeButtonPushed(){
		return speedChangeButtonIsPushed;
	}
	
	public int getRequestedSpeed(){
		return requestedSpeed;
	}
	
	
	/**
	 * Component.getSize returns a copy, so widening it changes nothing until it is set back as the
	 * minimum and preferred size, and each button keeps its own height. For example, widths 60, 80
	 * and 55 all become 80. Before layout the sizes are zero, so calling this too early sets zero
	 * widths.
	 */
	public void afterVisible() {
		Dimension btnSizeHigh = highSpeedButton.getSize();
		Dimension btnSizeMiddle = middleSpeedButton.getSize();
		Dimension btnSizeLow = lowSpeedButton.getSize();
		
		int width = Math.max(Math.max(btnSizeHigh.width, btnSizeMiddle.width), btnSizeLow.width);
		btnSizeLow.width = btnSizeMiddle.width = btnSizeHigh.width = width;
		
		highSpeedButton.setMinimumSize(btnSizeHigh);
		middleSpeedButton.setMinimumSize(btnSizeMiddle);
		lowSpeedButton.setMinimumSize(btnSizeLow);
		
		highSpeedButton.setPreferredSize(btnSizeHigh);
		middleSpeedButton.setPreferredSize(btnSizeMiddle);
		lowSpeedButton.setPreferredSize(btnSizeLow);

		highSpeedButton.revalidate();
		middleSpeedButton.revalidate();
		lowSpeedButton.revalidate();
	}
	
	private class AnimationSkipListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent arg0) {
			// A ChangeListener also fires on hover and press, so the flag is copied from
			// isSelected instead of toggled.
			if(animationSkip.isSelected()){
				requestAnimationSkip=true;
			}else{
				requestAnimationSkip=false;
			}
		}
	}
	
	public boolean isAnimationSkipRequested(){
		return requestAnimationSkip;
	}
		
}
