package unnamed;

/**
 * Creates SdopGraph views that share one race model and playback clock.
 */
public final class SdopGraphFactory implements ItemViewFactory {

	private RaceData model;
	private PlaybackClock replay;

	public SdopGraphFactory(RaceData model, PlaybackClock replay) {
		this.model = model;
		this.replay = replay;
	}

	public final FpsPanel createComponent(PainterPool canvas) {
		return new SdopGraph(canvas, this.model, this.replay);
	}

	public final String getName() {
		// The factory's display name.
		return "Sdop-graph"; 
	}

}
