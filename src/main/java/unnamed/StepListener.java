package unnamed;

/**
 * Receives each waypoint read by a loader.
 */
public interface StepListener
{
	/**
	 * Called for each waypoint as the loader reads it.
	 */
	public void onStep(Waypoint w);
}
