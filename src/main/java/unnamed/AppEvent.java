/*
 * An event object that holds only its source and adds nothing to EventObject.
 */
package unnamed;

import java.util.EventObject;

public final class AppEvent extends EventObject
{
    public AppEvent(final Object source)
    {
        super(source);
    }
}
