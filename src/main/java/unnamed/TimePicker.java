package unnamed;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Date and time editor; every change made by the user is passed to the listener.
 */
public final class TimePicker extends JPanel implements ChangeListener
{
	private SpinnerDateModel model;
	private JSpinner spinner;
	private TimeListener listener;
	// true while setTime writes the value, so that no tick is sent back
	private boolean updating = false;

	public TimePicker(long millis, TimeListener listener)
	{
		this.listener = listener;
		// No bounds, and the arrows step one second at a time.
		model = new SpinnerDateModel(new Date(millis), null, null, Calendar.SECOND);
		spinner = new JSpinner(model);
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy HH:mm:ss"));
		add(spinner);
		// The listener is added last, so building the spinner sends no tick.
		model.addChangeListener(this);
	}

	/**
	 * Shows the time without telling the listener.
	 */
	public final void setTime(long millis)
	{
		// Must be set before setValue, which fires stateChanged at once.
		updating = true;
		model.setValue(new Date(millis));
		updating = false;
	}

	public final long getTime()
	{
		return model.getDate().getTime();
	}

	/**
	 * Takes the text being typed, then passes the time to the listener.
	 */
	public final void commit()
	{
		// Kept so commit can tell whether commitEdit changed the value.
		long before = getTime();
		try
		{
			spinner.commitEdit();
		}
		catch (ParseException e)
		{
			// the text is not a date: the last valid value stays
		}
		// A changed value has already been passed on by stateChanged.
		if (getTime() == before)
			listener.onTick(before);
	}

	public final void stateChanged(ChangeEvent e)
	{
		if (!updating)
			listener.onTick(getTime());
	}
}
