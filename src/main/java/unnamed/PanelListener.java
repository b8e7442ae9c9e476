package unnamed;

/**
 * Listener receiving a playback clock
 */
public interface PanelListener
{

    /**
     * Called with the clock that replaces the previous one.
     */
    public void onTimelineChanged(PlaybackClock newClock);
}
