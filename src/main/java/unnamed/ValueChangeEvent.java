/*
 * A ChangeEvent subtype that carries only its source, adding nothing else.
 */
package unnamed;

import javax.swing.event.ChangeEvent;

public final class ValueChangeEvent
        extends ChangeEvent {

    public ValueChangeEvent(Object source) {
        super(source);
    }
}
