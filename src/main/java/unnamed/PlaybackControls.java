/*
 * Builds the player bar as one row of six icon buttons and a speed chooser, all sending their
 * events to this panel's actionPerformed. The chooser is recognised by its source and sets the
 * clock's speed factor. Each button is recognised by its action command, which is its action name,
 * and becomes a call on the shared playback clock.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Playback buttons of the player bar (reverse play, play, pause, stop, go to start, go to end) and
 * the speed chooser, all acting on the playback clock.
 */
final class PlaybackControls extends JPanel implements ActionListener
{
	// action names and icons, in the order of PlayerControlPanel's list
	private static final String[] actions = {"reversePlay", "play", "pause", "stop", "goDebut", "goFin"};
	/**
	 * Matched by index with actions; the button loop runs over actions.length, so this array must
	 * be at least as long.
	 */
	private static final String[] icons = {"ReversePlay.gif", "Play.gif", "Pause.gif", "Stop.gif", "Begin.gif", "End.gif"};
	// playback speed factors offered by the chooser
	private static final int[] speedFactors = {1, 2, 5, 10, 20, 50, 100, 200, 500};

	private PlaybackClock clock;
	private JComboBox speedChooser;

	public PlaybackControls(PlaybackClock clock)
	{
		this.clock = clock;
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));

		for (int i = 0; i < actions.length; i++)
		{
			JButton button = new JButton();
			URL url = null;
			try
			{
				// The icon name is resolved relative to that class's package, since getResource is
				// given a relative name.
				url = Class.forName("com.beldetec.resources.icons.IconResources").getResource(icons[i]);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			button.setIcon(new ImageIcon(url));
			button.setName(actions[i]);
			button.setActionCommand(actions[i]);
			button.setToolTipText(Messages.getString(actions[i]));
			button.setMargin(new Insets(2, 4, 2, 4));
			button.addActionListener(this);
			add(button);
		}

		String[] labels = new String[speedFactors.length];
		for (int i = 0; i < speedFactors.length; i++)
		{
			// Labels share indexes with speedFactors, so index 4 reads "x20" and gives a factor of
			// 20 back in actionPerformed.
			labels[i] = "x" + speedFactors[i];
		}
		speedChooser = new JComboBox(labels);
		speedChooser.setName("speedFactor");
		speedChooser.setToolTipText(Messages.getString("speedFactor"));
		speedChooser.addActionListener(this);
		add(speedChooser);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == speedChooser)
		{
			clock.setSpeedFactor(speedFactors[speedChooser.getSelectedIndex()]);
			return;
		}
		String command = e.getActionCommand();
		// The command names are all different, so at most one of these separate tests matches.
		if (command.equals("reversePlay"))
		{
			clock.playBackward();
		}
		if (command.equals("play"))
		{
			clock.playForward();
		}
		if (command.equals("pause"))
		{
			clock.pause();
		}
		if (command.equals("stop"))
		{
			// Stop pauses and then goes to the start, whereas goDebut only goes to the start.
			clock.pause();
			clock.goToStart();
		}
		if (command.equals("goDebut"))
		{
			clock.goToStart();
		}
		if (command.equals("goFin"))
		{
			clock.goToEnd();
		}
	}
}
