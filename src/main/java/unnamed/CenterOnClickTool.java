package unnamed;

/**
 * Tool that recenters the view on the point released.
 */
public final class CenterOnClickTool extends AbstractTool {

	public CenterOnClickTool(RegattaPanel panel) {
		super(panel);
	}

	public void onRelease() {
		panel.centerAt(new PlanarPoint(panel.worldX,panel.worldY));
		panel.repaint();
	}

	public void onChange() {
	}

	public String toString() {
		return Messages.getString("centerOnClickNoHtml");
	}

	@Override
	public void onDeselect() {
	}

	@Override
	public void onDrag(double worldDX, double worldDY) {
	}

}
