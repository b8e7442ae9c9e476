package unnamed;

/**
 * Wind direction model, in radians. angle is the committed direction; value follows it step by
 * step while the wind indicator animates. Change listeners hear every step, while the listeners
 * added with addListener hear only committed changes.
 */
public class SliderModel extends ChangeBroadcaster
{
	public double angle;
	public double value;

	public final void setAngle(double a)
	{
		// Both are set so that no animation step is left; step listeners hear it first, then the
		// committed listeners.
		angle = value = a;
		fireStateChanged();
		fireOtherStateChanged();
	}

	public final void setValue(double v)
	{
		// Only the step listeners hear this, and angle stays the committed direction.
		value = v;
		fireStateChanged();
	}
}
