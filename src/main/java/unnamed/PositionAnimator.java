/*
 * Moves the panel's view centre between camera targets on a background thread. setTarget records
 * the old and new targets and resets the step, and run writes a linear blend of their current
 * coordinates into panel.viewport every 37 ms. Because the targets are read again on every frame,
 * a glide towards a moving boat follows it. setTarget and the step update share this object's
 * monitor, and the thread is created lazily, then parked and resumed through paused, wait and
 * notify.
 */
package unnamed;

public final class PositionAnimator implements Runnable
{
    private Thread thread;
    private boolean paused;
    /**
     * currentTarget is what new targets are matched against, previousTarget is where the glide
     * starts, and nextTarget is the object whose coordinates run() reads. Every setTarget call
     * replaces nextTarget, even one that matches.
     */
    private CameraTarget currentTarget;
    private CameraTarget previousTarget;
    private CameraTarget nextTarget;
    private double animX;
    private double animY;
    /**
     * Runs from 0 to 41; 40 or more means the glide has reached its target.
     */
    private int step;
    private boolean initialized;
    private final RegattaPanel panel;

    public PositionAnimator(RegattaPanel panel)
    {
        this.panel = panel;
        thread = null;
        paused = true;
        nextTarget = null;
        animX = 0.0;
        animY = 0.0;
        step = 0;
        initialized = false;
    }

    // Glides the view center from the previous target to the new one over 40 steps.
    public final synchronized void setTarget(CameraTarget target)
    {
        nextTarget = target;

        // A matching target, such as a new BoatCameraTarget for the same boat on each tick, does
        // not restart the glide. currentTarget is null on the first call, and the two target types
        // shown return false for null through instanceof.
        if (target.matches(currentTarget))
        {
			if (step < 40L)
			{
				if (!previousTarget.hasBoat()) return;
				// Same blend as run(). Example: step 10, previous x 0, target x 100 gives (0*30 +
				// 100*10)/40 = 25.
				animX = (previousTarget.getX() * (40L - step) + target.getX() * step) / 40.0;
				animY = (previousTarget.getY() * (40L - step) + target.getY() * step) / 40.0;
				panel.viewport.centerX = animX;
                panel.viewport.centerY = animY;
				return;
			}
			// The glide is finished and run() is parked, so the view follows the target directly
			// and repaints here.
			animX = target.getX();
            animY = target.getY();
            panel.viewport.centerX = animX;
            panel.viewport.centerY = animY;
			panel.repaint();
            return;
        }

        // On the first call currentTarget becomes the target before it is copied to
        // previousTarget, so the first glide starts and ends at the same point.
        if (!initialized)
        {
            currentTarget = target;
            animX = target.getX();
            animY = target.getY();
            initialized = true;
        }

        // The new glide starts at step 0 from previousTarget's position.
        step = 0;
        previousTarget = currentTarget;
        currentTarget = target;
        startThread();
    }

    public final void run()
    {
        while (true)
        {
            try
            {
                // The sleep runs before the pause check, so frames are 37 ms apart.
                Thread.sleep(37L);
                if (paused)
                {
                    synchronized (this)
                    {
                        while (paused)
                            wait();
                    }
                }
            }
            catch (InterruptedException interruptedException)
            {
                interruptedException.printStackTrace();
            }

            try
            {
                animX = (previousTarget.getX() * (40L - step) + nextTarget.getX() * step) / 40.0;
                animY = (previousTarget.getY() * (40L - step) + nextTarget.getY() * step) / 40.0;
                panel.viewport.centerX = animX;
                panel.viewport.centerY = animY;
            	// Repaints only while the playback clock is paused.
            	if (panel.simulation.paused) panel.repaint();
            }
            catch (Exception ex) { System.out.println("setX-setY failed"); }

            synchronized (this)
            {
                step = step + 1;
                // Pausing once step passes 40 means frames run for steps 0 through 40, 41 in all,
                // about 1.5 s.
                if (step > 40L) pauseThread();
            }
        }
    }

    private synchronized void startThread()
    {
        if (thread == null)
        {
            thread = new Thread(this);
            paused = false;
            thread.start();
        }
        else if (paused)
        {
            paused = false;
            notify();
        }
    }

    private void pauseThread()
    {
        paused = true;
    }
}
