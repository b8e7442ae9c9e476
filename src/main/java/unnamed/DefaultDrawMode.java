package unnamed;

/**
 * Default map mode. It has no panel of its own: the panel does the press-and-hold zoom itself in
 * this mode and never passes it press, drag or release calls.
 */
public final class DefaultDrawMode extends AbstractTool
{
    public DefaultDrawMode()
    {
        // Built without a panel; the panel handles the input of this mode itself.
        super(null);
    }

    public final String toString()
    {
        return Messages.getString("defaultModeButton");
    }
}
