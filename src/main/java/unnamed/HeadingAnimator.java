/*
 * Turns the map view gradually on a background thread. setTargetAngle fixes a per-step increment,
 * and run adds it to currentAngle every 50 ms, passing each value to the panel through
 * RegattaPanel.applyRotation until 20 steps have run. The thread is created on the first request.
 * After that it parks in wait() while paused, and startThread clears paused and calls notify to
 * wake it.
 */
package unnamed;

public final class HeadingAnimator implements Runnable
{
    private Thread thread;
    private boolean paused;
    private double startAngle;
    private double currentAngle;
    private double targetAngle;
    private double angleStep;
    private int stepCount;
    private final RegattaPanel panel;

    public HeadingAnimator(RegattaPanel panel)
    {
        this.panel = panel;
        thread = null;
        paused = true;
        startAngle = 0.0;
        currentAngle = 0.0;
        targetAngle = 0.0;
        angleStep = 0.0;
        stepCount = 0;
    }

    // Turns towards the target over 20 steps, taking the shorter way round.
    public final void setTargetAngle(double angle)
    {
        // The turn starts from wherever the last step left the view, so a new target set mid-turn
        // continues smoothly; only the increment is recomputed, not currentAngle.
        startAngle = currentAngle;
        targetAngle = angle;
        // 6.283185307179586 is 2π. Example: current 3.0 and target -3.0 give start - target = 6.0
        // > π, so start becomes about -3.283 and the step about 0.0142: a turn of 0.283 rad across
        // π instead of 6 rad back.
        if (targetAngle - startAngle > Math.PI) targetAngle -= 6.283185307179586;
        if (startAngle - targetAngle > Math.PI) startAngle -= 6.283185307179586;
        angleStep = (targetAngle - startAngle) / 20.0;
        // Resetting the count gives the new turn its full 20 steps even when a turn was already in
        // progress.
        stepCount = 0;
        startThread();
    }

    public final void run()
    {
        while (true)
        {
            try
            {
                // The sleep comes before the pause check, so the first step lands 50 ms after the
                // thread starts or resumes.
                Thread.sleep(50L);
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
                // After an interrupt the step below still runs.
                interruptedException.printStackTrace();
            }

            // The step was derived from currentAngle, so after 20 steps the view rests on the
            // passed angle or on a value 2π away, which has the same cos and sin.
            currentAngle = currentAngle + angleStep;
            RegattaPanel.applyRotation(panel, currentAngle);
            stepCount = stepCount + 1;
            // pauseThread only sets the flag; the loop parks on its next pass, after the sleep.
            if (stepCount >= 20L) pauseThread();
        }
    }

    /**
     * Synchronized so that the thread check, the start and the notify happen under the same
     * monitor the waiting loop uses.
     */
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
