package unnamed;

import javax.swing.ImageIcon;

/**
 * Builds "Weathervane" views: the windsock image turned by the wind rotation, which can be dragged
 * with the mouse.
 */
public final class ManchePanel implements ItemViewFactory
{
	private SliderModel rotation;
	private ImageIcon icon;

	public ManchePanel(SliderModel rotation, ImageIcon icon)
	{
		this.rotation = rotation;
		this.icon = icon;
	}

	public final FpsPanel createComponent(PainterPool pool)
	{
		// Each view is a new IconPanel on the same rotation model, so all views turn together.
		return new IconPanel(pool, rotation, icon);
	}

	public final String getName()
	{
		return "Weathervane";
	}
}
