/*
 * Creates SdopGraph panels bound to the given race data and clock, with the painter pool supplied
 * on each call.
 */
package unnamed;

public final class SdopGraphFactory implements ItemViewFactory {

	private RaceData data;
	private PlaybackClock clock;

	public SdopGraphFactory(RaceData data, PlaybackClock clock) {
		this.data = data;
		this.clock = clock;
	}

	public final FpsPanel createComponent(PainterPool pool) {
		return new SdopGraph(pool, this.data, this.clock);
	}

	public final String getName() {
		return "Sdop-graph"; 
	}

}
