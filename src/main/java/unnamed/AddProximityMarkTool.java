/*
 * Drag tool that places a proximity mark: setEndpoints creates a ProximityPoint at the press
 * position, with the press-to-release radius, and adds it to the session. addPoint only resizes
 * that mark, so setEndpoints must run first.
 */
package unnamed;

public final class AddProximityMarkTool extends DragTool {

	private ProximityPoint proximityMark;

	public AddProximityMarkTool(RegattaPanel panel) {
		super(panel);
	}

	public String toString() {
		return Messages.getString("addProximityMarkNoHtml");
	}
	
	public String getLabel() {
		return Messages.getString("addProximityPointClick1");
	}

	public String getActiveLabel() {
		return Messages.getString("addProximityPointClick2");
	}

	@Override
	public void setEndpoints(double pressed_x, double pressed_y,
			double released_x, double released_y) {
		proximityMark = new ProximityPoint(panel.model.moveBy(pressed_x, pressed_y, 0),
				Geometry.computeRadius(pressed_x, pressed_y, released_x, released_y));
		this.panel.session.addItem(proximityMark);
	}

	@Override
	public void addPoint(double worldX, double worldY) {
		// Ignores its arguments and reads the press and current world coordinates stored on the
		// panel.
		proximityMark.setRadius(Geometry.computeRadius(panel.pressWorldX,
				panel.pressWorldY, panel.worldX, panel.worldY));

	}

}
