/*
 * UTM coordinate system using the International 1924 ellipsoid and a fixed three-value offset.
 */
package unnamed;

public final class Ed50Datum extends UtmCoordinateSystem {
	
	private void init() {
		ellipsoid = Ellipsoid.INTERNATIONAL_1924;
		offset[0] = 84D;
		offset[1] = 97D;
		offset[2] = 117D;
	}
	
	public Ed50Datum() {
		init();
	}
}
