/*
 * Gives a start and end date and lets PlayerListener objects be added and removed.
 */
package unnamed;

import java.util.Date;

public abstract interface TimeRange
{
	public abstract Date getStart ();
	public abstract Date getEnd ();
	public abstract void addListener (PlayerListener pl);
	public abstract void removeListener (PlayerListener pl);
}
