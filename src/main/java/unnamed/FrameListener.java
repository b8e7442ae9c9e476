package unnamed;

import java.util.EventListener;

/**
 * Listener interface notified when the source is reset
 *
 */
public interface FrameListener extends EventListener {

    void onReset(AppEvent event);

}
