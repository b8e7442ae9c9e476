/*
 * Runs on its own thread and moves a value from a start toward an end with a damped cosine swing,
 * giving each step to a WindIndicator angle and a SliderModel. requestStop sets a volatile flag
 * that the loop checks before each step.
 */
package unnamed;

public final class AnimationThread extends Thread
{
	private SliderModel wind;

	private double startValue;
	private double endValue;
	private WindIndicator target;
	private volatile boolean stopRequested = false;
	public double currentValue;

	public AnimationThread(WindIndicator target, double startValue, double endValue, SliderModel wind)
	{
		this.wind = wind;
		this.startValue = startValue;
		this.endValue = endValue;
		this.target = target;
		this.currentValue = endValue;
	}

	public final void requestStop()
	{
		this.stopRequested = true;
	}

	public final void run()
	{
		double dt = 0.02D;
		double t = 0.0D;
		double decay = 0.0D;
		boolean first = true;
		double phi0 = this.startValue - this.endValue;
		double oscillationPeriod = 0.15D;
		// The loop runs at least once. Each step is value = end + (start - end) * e^-t * cos(t /
		// 0.15), and it stops once e^-t drops to 0.008, near t = 4.83 (ln 125), which takes about
		// 241 steps of 0.02. An interrupt only cuts one sleep short.
		while ((!this.stopRequested) && ((first) || (decay > 0.008D)))
		{
			first = false;
			t += dt;
			decay = Math.exp(-t * 1.0D);

			this.currentValue = (this.endValue + phi0 * decay * Math.cos(t / oscillationPeriod));
			this.target.setAngle(this.currentValue);
			this.wind.setValue(this.currentValue);
			try
			{
				sleep(20L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
