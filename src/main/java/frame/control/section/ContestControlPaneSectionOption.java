/*
 * Shows BGM and sound-effect volume sliders from 0 to 100, starts them at the values in the shared
 * OptionFileData instance and applies those values to the sound manager at once. Each slider
 * change sets the sound manager's volume as a fraction and writes the option data back to the
 * file.
 */
package frame.control.section;

import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.resource.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * オプション設定表示
 * JPanelを作ってそこにコントロールを張り付ける
 */
public class ContestControlPaneSectionOption extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JSlider bgmVolumeSlider;
	private JSlider seVolumeSlider;

	public ContestControlPaneSectionOption() {
		OptionFileData option = OptionFileData.instance;

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);

		setLayout(new GridBagLayout());
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;

		bgmVolumeSlider = new JSlider(0, 100, option.bgmVolume);
		// Volumes are passed as fractions: a stored 75 becomes 0.75.
		Resource.contestSoundManager.setBgmVolume(0.01 * option.bgmVolume);
		bgmVolumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				final int vol = bgmVolumeSlider.getValue();
				Resource.contestSoundManager.setBgmVolume(vol * 0.01);
				//オプションファイル更新
				option.bgmVolume = vol;
				// Writes on every change event, so dragging the slider saves each intermediate
				// value.
				OptionFile.write(option);
			}
		});

		seVolumeSlider = new JSlider(0, 100, option.seVolume);
		Resource.contestSoundManager.setSeVolume(0.01 * option.seVolume);
		seVolumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int vol = seVolumeSlider.getValue();
				Resource.contestSoundManager.setSeVolume(vol * 0.01);
				//オプションファイル更新
				option.seVolume = vol;
				OptionFile.write(option);
			}
		});
		
		// Labels sit in column 0 and sliders in column 1, with BGM on row 0 and SE on row 1.
		add(new JLabel("BGM音量"), c);
		c.gridx++;
		add(bgmVolumeSlider, c);

		c.gridx = 0;
		c.gridy++;
		add(new JLabel(" SE音量"), c);
		c.gridx++;
		add(seVolumeSlider, c);
	}
}
