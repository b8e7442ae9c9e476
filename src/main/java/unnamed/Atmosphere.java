/*
 * A Coordinate subtype whose constructor passes both coordinates straight to Coordinate.
 */
package unnamed;

public  final class Atmosphere
	        extends Coordinate
{
	public Atmosphere(final double xCoord, final double yCoord)
	{
		super(xCoord, yCoord);
	}
}
