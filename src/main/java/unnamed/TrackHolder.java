package unnamed;

/**
 * Anything built on one track.
 */
public interface TrackHolder
{
	/**
	 * The one track this object was built from.
	 */
	Track getTrack();
}
