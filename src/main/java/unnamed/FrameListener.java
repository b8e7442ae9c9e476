package unnamed;

import java.util.EventListener;

/**
 * Listener interface notified of frame events
 *
 */
public interface FrameListener extends EventListener {

    void onFrame(AppEvent event);

}
