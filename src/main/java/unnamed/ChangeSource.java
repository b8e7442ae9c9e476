package unnamed;

import javax.swing.event.ChangeListener;

/**
 * Something whose changes can be followed with a ChangeListener.
 */
public interface ChangeSource
{
	public void addChangeListener(ChangeListener l);

	/**
	 * @param sendEvent true to call the new listener once at once, so it sees the current state
	 */
	public void addChangeListener(ChangeListener l, boolean sendEvent);

	public void removeChangeListener(ChangeListener l);
}
