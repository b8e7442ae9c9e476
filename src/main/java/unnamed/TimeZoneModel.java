package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The time zone chosen in the settings menu, as a whole number of hours from UTC (-14 to +14).
 * There is one shared instance, so objects built without the host (the remote data client) see
 * the same value as the displays.
 */
public final class TimeZoneModel
{
	public static final TimeZoneModel shared = new TimeZoneModel();

	private int hours = 0;
	private ArrayList listeners = new ArrayList();

	/**
	 * Private, so shared is the only instance.
	 */
	private TimeZoneModel()
	{
	}

	public final void setTimeZone(int hours)
	{
		this.hours = hours;
		// Listeners are called on the caller's thread, in the order they were added, even when the
		// value did not change.
		for (int i = 0; i < listeners.size(); i++)
		{
			((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	public final int getUtcOffsetHours()
	{
		return hours;
	}

	public final void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}
}
