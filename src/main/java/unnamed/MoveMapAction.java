package unnamed;

/**
 * Map tool that pans the panel by a given offset.
 */
public final class MoveMapAction
extends AbstractMarkTool {

	public MoveMapAction(final RegattaPanel panel, final ItemList parent) {
		super(panel, parent);
	}

	public final void panTo(final double x, final double y) {
		panel.moveBy(x, y);
	}

	public final String toString() {
		return Messages.getString("moveMapNoHtml");
	}
}
