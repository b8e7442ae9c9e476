package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Live manager window: the race id to follow, connect and stop buttons, and the table of remote
 * boats with the time since their last point.
 */
public final class RemoteDataFrame extends JFrame implements ActionListener
{
	private RemoteDataSync sync;
	private JTextField raceField;
	private JButton connectButton;
	private JButton stopButton;

	public RemoteDataFrame(RemoteDataSync sync)
	{
		this.sync = sync;

		JPanel top = new JPanel();
		top.add(new JLabel(Messages.getString("remoteRaceId")));
		// Shows the race already followed, and stays empty when there is none.
		raceField = new JTextField(RemoteDataSync.currentIdShared == null ? "" : RemoteDataSync.currentIdShared, 15);
		top.add(raceField);
		connectButton = new JButton(Messages.getString("connect"));
		connectButton.addActionListener(this);
		top.add(connectButton);
		stopButton = new JButton(Messages.getString("disconnect"));
		stopButton.addActionListener(this);
		top.add(stopButton);

		// No row sorter: the model reads row 0 for the column classes.
		JTable table = new JTable(new RemoteTableModel(sync));
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(400, 200));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		pack();
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == stopButton)
		{
			// Polling stops after the round in progress; the race and its boats stay.
			sync.sleep();
			return;
		}
		final String id = raceField.getText().trim();
		// A blank id asks nothing of the server.
		if (id.length() == 0)
			return;
		// The server is asked off the event thread.
		new Thread()
		{
			public void run()
			{
				// Polling starts only when the server knows the race; an unknown id leaves the
				// race followed before unchanged.
				if (sync.selectId(id))
					sync.wake();
				else
					MainFrame.showInfo(Messages.getString("remoteRaceDoesntExist"));
			}
		}.start();
	}
}
