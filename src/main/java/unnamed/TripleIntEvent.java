/*
 * An event carrying a source plus an integer kind and a first and last index, all held in public
 * mutable fields.
 */
package unnamed;

import java.util.EventObject;

public final class TripleIntEvent extends EventObject
{
	public int kind;
	public int firstIndex;
	public int lastIndex;
    public TripleIntEvent(Object source, int kind, int firstIndex, int lastIndex)
    {
		super(source);
		this.kind = kind;
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
    }
}
