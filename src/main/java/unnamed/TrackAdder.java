package unnamed;

/**
 * Classe manipulant les tracages.<br/>
 */
public final class TrackAdder
{
	private RaceData layer;

	/**
	 * Constructeur.
	 *
	 * @param layer
	 */
	public TrackAdder(RaceData layer)
	{
		this.layer = layer;
	}

	public final void addItem(MapOverlay mapOverlay)
	{
		// Assumes the overlay is also a LayerItem; otherwise the cast fails.
		this.layer.addItem((LayerItem)mapOverlay);
	}
}
