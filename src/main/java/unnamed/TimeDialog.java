/*
 * Dialog with no owner frame, built and packed around the picker; showing it is left to the
 * caller.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Non-modal window around a TimePicker: OK applies the time and closes, Close only closes.
 */
public final class TimeDialog extends JDialog implements ActionListener
{
	private TimePicker picker;
	private JButton okButton, closeButton;

	public TimeDialog(String title, TimePicker picker)
	{
		super((JFrame) null, title, false);
		this.picker = picker;
		okButton = new JButton(Messages.getString("okButton"));
		closeButton = new JButton(Messages.getString("close"));
		okButton.addActionListener(this);
		closeButton.addActionListener(this);
		Box buttons = Box.createHorizontalBox();
		buttons.add(Box.createHorizontalGlue());
		buttons.add(okButton);
		buttons.add(Box.createHorizontalStrut(10));
		buttons.add(closeButton);
		buttons.add(Box.createHorizontalGlue());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(picker, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * OK first commits the picker, which passes the time to its listener even when unchanged;
	 * either button then only hides the dialog, so it can be shown again.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
			picker.commit();
		setVisible(false);
	}
}
