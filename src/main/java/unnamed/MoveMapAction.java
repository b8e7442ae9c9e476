package unnamed;

/**
 * Map tool that moves a map image by dragging one of its handles.
 */
public final class MoveMapAction
extends AbstractMarkTool {

	public MoveMapAction(final RegattaPanel panel, final ItemList maps) {
		super(panel, maps);
	}

	public final void moveHandle(final double dx, final double dy) {
		hovered.nudge(dx, dy);
	}

	public final String toString() {
		return Messages.getString("moveMapNoHtml");
	}
}
