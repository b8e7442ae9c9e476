/*
 * Tool that, on mouse release, recenters the panel's camera on the world point under the cursor
 * and repaints; its other callbacks do nothing.
 */
package unnamed;

public final class CenterOnClickTool extends AbstractTool {

	public CenterOnClickTool(RegattaPanel panel) {
		super(panel);
	}

	public void onRelease() {
		panel.setCameraTarget(new PlanarPoint(panel.worldX,panel.worldY));
		panel.repaint();
	}

	public void updateHover() {
	}

	public String toString() {
		return Messages.getString("centerOnClickNoHtml");
	}

	@Override
	public void begin() {
	}

	@Override
	public void onDrag(double worldDX, double worldDY) {
	}

}
