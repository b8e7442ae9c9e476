/*
 * Receives a date as a long through onTick whenever its source ticks.
 */
package unnamed;

public abstract interface TimeListener
{
	public abstract void onTick(long date);
}
