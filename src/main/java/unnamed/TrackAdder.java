package unnamed;

/**
 * Classe manipulant les tracages.<br/>
 */
public final class TrackAdder
{
	private RaceData data;

	/**
	 * Constructeur.
	 *
	 * @param data
	 */
	public TrackAdder(RaceData data)
	{
		this.data = data;
	}

	public final void addItem(MapOverlay mapOverlay)
	{
		// The overlay is Described, so it goes to the series its description names.
		this.data.addItem(mapOverlay);
	}
}
