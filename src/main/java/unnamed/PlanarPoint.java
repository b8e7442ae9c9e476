/*
 * A fixed x/y camera target. matches is true only for another PlanarPoint with exactly equal
 * double coordinates, and hasBoat reports true.
 */
package unnamed;

/**
 * A point in a projected coordinate system.
 */

public final class PlanarPoint implements CameraTarget {
	public double x;
	public double y;

	public PlanarPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	public final boolean matches(CameraTarget t) {
		if (t instanceof PlanarPoint) {
			PlanarPoint t2 = (PlanarPoint) t;
			if (this.x == t2.getX() && this.y == t2.getY()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public final boolean hasBoat() {
		return true;
	}
}
