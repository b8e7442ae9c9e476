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
		// The overlay is Described, so it goes to the series its description names.
		this.layer.addItem((Described)mapOverlay);
	}
}
