package unnamed;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Maps points between the projected pivot-tip line and the arm image, using ratio for length and
 * angle for turn, and refreshes whenever the arm changes.
 */
public final class RouteRenderer extends ModelEventSource implements ChangeListener {

	//--------------------------------------------
	public MapOverlay arm;

	// action state
	public ProjectedPoint activePoint = null;

	// moving state
	public double angle = 0; // angle between the arm and the pivot-tip line

	//--------------------------------------------
	// arm rendering transform
	private PositionSource projection;
	public ProjectedPoint pivotPoint; // projected start point
	public ProjectedPoint tipPoint; // projected end point
	private double projX; // projected position on 1-2
	private double projY;
	public double ratio;

	public RouteRenderer(PositionSource projection, MapOverlay arm) {
		ratio = 1.0;

		this.projection = projection;
		this.arm = arm;
		arm.addChangeListener(this);

		this.pivotPoint = this.findPoint(this.arm.startPoint);
		this.tipPoint = this.findPoint(this.arm.endPoint);

		// Needs both projected points and the arm's start and end already set.
		this.updateAngle(); // bootstrap
	}

	/**
	 * The arm's model has changed by an external agent
	 */
	public final void stateChanged(ChangeEvent event) {
		this.notifyChanged();
	}

	/**
	 * Returns the projected point associated with a geographic point
	 */
	private ProjectedPoint findPoint(GeoPoint2 geo) {
		return this.projection.createTransformTo(geo);
	}

	public final void setActivePoint(ProjectedPoint point) {
		this.activePoint = point;
		this.notifyChanged();
	}

	/**
	 * Moves the active point by the given world offset if the result stays inside the icon.
	 */
	public final void dragTo(double mouseX, double mouseY) {
		// block activation if handle is outside icon window

		StillPoint candidate = new StillPoint(this.activePoint);
		candidate.set(mouseX, mouseY);
		// The copy is tested first, so the active point stays put when the move would leave the
		// icon. isInside also stores projX and projY, which the calls below use.
		if (!isInside(candidate)) return;

		if (this.activePoint == this.pivotPoint) {
			setArmStart(this.projX, this.projY);
		}

		if (this.activePoint == this.tipPoint) {
			setArmEnd(this.projX, this.projY);
		}

		this.activePoint.set(mouseX, mouseY);
		this.notifyChanged();
	}

	/**
	 * Moves the active point without checking the icon bounds.
	 */
	public final void nudge(double x, double y) {
		this.activePoint.set(x, y);
		this.notifyChanged();
	}

	private void setArmStart(double x, double y) {
		arm.setStartX(x);
		arm.setStartY(y);
	}

	private void setArmEnd(double x, double y) {
		arm.setEndX(x);
		arm.setEndY(y);
	}

	public final double getStartX() {
		return arm.startX;
	}

	public final double getStartY() {
		return arm.startY;
	}

	public final void updateRatio() {
		double d12 = this.pivotPoint.distanceTo(this.tipPoint);

		double endX = arm.endX;
		double endY = arm.endY;
		double startX = arm.startX;
		double startY = arm.startY;

		double dos = Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));

		// Image length per projected length. For example, an arm from (0,0) to (30,40) is 50 long;
		// with points 100 apart the ratio is 0.5. Coinciding points give a zero divisor.
		this.ratio = dos / d12;
	}

	public final void updateAngle() {
		double x12 = this.tipPoint.getX() - this.pivotPoint.getX();
		double y12 = this.tipPoint.getY() - this.pivotPoint.getY();

		double endX = arm.endX;
		double endY = arm.endY;
		double startX = arm.startX;
		double startY = arm.startY;

		double xar = (endX - startX);
		double yar = -(endY - startY);

		double cross = xar * y12 - x12 * yar;
		double dot = xar * x12 + yar * y12;

		double d12 = this.pivotPoint.distanceTo(this.tipPoint);
		double dos = Math.sqrt(xar * xar + yar * yar);

		double dcos = dot / d12 / dos;

		// acos gives 0 to pi; the cross product sets the sign, so angle lies between -pi and pi.
		this.angle = -Math.acos(dcos);
		if (cross < 0) {
			this.angle = -this.angle;
		}
	}

	public final ImageIcon getIcon() {
		return arm.image;
	}

	public final boolean isInside(ProjectedPoint point) {
		this.computeProjection(point);

		// Both icon edges count as inside.
		if (0 <= this.projX && this.projX <= this.arm.image.getIconWidth() && 0 <= this.projY && this.projY <= this.arm.image.getIconHeight()) {
			return true;
		}
		return false;

	}

	private void computeProjection(ProjectedPoint point) {
		double x12 = this.tipPoint.getX() - this.pivotPoint.getX();
		double y12 = this.tipPoint.getY() - this.pivotPoint.getY();

		double x1a = point.getX() - this.pivotPoint.getX();
		double y1a = point.getY() - this.pivotPoint.getY();

		double dot = x12 * x1a + y12 * y1a;
		double d12 = Math.sqrt(x12 * x12 + y12 * y12);
		// For pivot (0,0), tip (10,0), point (5,2) and ratio 2, s1p is 10 and dps below is 4.
		double s1p = ratio * (dot / d12);

		double cross = x12 * y1a - x1a * y12;
		double dp = cross / d12;
		double dps = ratio * dp;

		// map the offsets along and across 1-2 onto the arm's axis
		double xar = (arm.endX - arm.startX);
		double yar = (arm.endY - arm.startY);

		double carid = Math.sqrt(xar * xar + yar * yar);

		// Along the arm's unit vector, plus across its perpendicular (yar, -xar). For an arm from
		// (0,0) to (20,0), the example above gives (10, -4).
		this.projX = arm.startX + (s1p * xar / carid + dps * (yar / carid));
		this.projY = arm.startY + (s1p * yar / carid + dps * (-xar / carid));

	}
}
