package unnamed;

/**
 * Something the map view can centre on, in world metres.
 */
public interface CameraTarget
{
	/**
	 * World metres, in the same frame as the map's world x and y.
	 */
	double getX();

	double getY();

	/**
	 * False once the followed boat is gone, so no glide starts from it.
	 */
	boolean hasBoat();

	/**
	 * True for the same target, so a glide in progress goes on instead of starting again.
	 */
	boolean matches(CameraTarget other);
}
