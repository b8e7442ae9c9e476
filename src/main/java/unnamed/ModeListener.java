package unnamed;

/**
 * Told when the view mode selected on the map controls changes.
 */
public interface ModeListener
{
	/**
	 * c is the controls whose view mode changed; the mode is read from it.
	 */
	public void applyViewMode(MapTileController c);
}
