package unnamed;

/**
 * Told when the time span or the data of a clock or a track has changed.
 */
public interface PlayerListener
{
	/**
	 * No arguments: listeners read the new span or data themselves.
	 */
	public void onChanged();
}
