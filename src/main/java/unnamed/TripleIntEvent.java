package unnamed;

import java.util.EventObject;

/**
 * Event carrying three ints whose meaning is set by the sender.
 */
public final class TripleIntEvent extends EventObject
{
	public int firstValue;
	public int secondValue;
	public int thirdValue;
    public TripleIntEvent(Object source, int first, int second, int third)
    {
		super(source);
		this.firstValue = first;
		this.secondValue = second;
		this.thirdValue = third;
    }
}
