/*
 * Swing control bar for a PlaybackClock: a position slider with start, current and finish time
 * labels, playback buttons, and a speed-adjust slider with a Synchro checkbox. The panel listens
 * to the clock both for change events, which move the slider and the current-time label, and as a
 * PlayerListener, whose onChanged enables the sliders, refreshes the labels and calls the owner's
 * refresh. Dragging the position slider pauses the clock and seeks it. Holding the speed slider
 * off centre pauses normal playback and lets a worker thread step the clock every 50 ms; releasing
 * it recentres the slider and resumes playback if it had been playing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PlayerControlPanel extends JPanel implements ActionListener, ChangeListener,
        PlayerListener, Runnable {

    private PlaybackClock player;
    private Refreshable owner;
    private JRadioButton realTimeButton;
    private JRadioButton syncButton;
    /**
     * Set while the user drags the position slider, so a clock change event before the next reset
     * does not push the slider back; every stateChanged path except the drag one clears it.
     */
    private boolean userAdjusting = false;
    private JCheckBox syncCheckBox;
    private JSlider timeSlider;
    private JSlider speedSlider;
    private JLabel startLabel;
    private JLabel currentTimeLabel;
    private JLabel finishLabel;
    /**
     * Volatile because the worker thread reads it outside the lock in run; it starts true, and
     * resumeTimer clears it before starting or waking the worker.
     */
    private volatile boolean paused;
    private Thread worker;
    private long lastTickMillis;
    private long lastSeekMillis;
    /**
     * Whether the clock was playing before a slider took over, so it can be restarted afterwards;
     * shared by the position-slider mouse handler and the speed-slider timer.
     */
    private boolean wasPlaying = false;
    private JPanel timePanel;
    private static NumberFormat fractionFormat;
    private static NumberFormat wholeFormat;

    public PlayerControlPanel(PlaybackClock player, Refreshable owner) {
        this.player = player;
        this.owner = owner;
        paused = true;
        this.player.addChangeListener(this, false);
        this.player.addListener(this);

        fractionFormat = NumberFormat.getNumberInstance();
        fractionFormat.setMaximumFractionDigits(2);
        wholeFormat = NumberFormat.getNumberInstance();
        wholeFormat.setMaximumFractionDigits(0);
        setLayout(new BorderLayout());

        JPanel timeSliderPanel = new JPanel();
        JPanel rightPanel = new JPanel();
        timeSliderPanel.setLayout(new BorderLayout());

        rightPanel.setLayout(new FlowLayout());

        // Maps 0..1000 to clock positions 0.0..1.0; for example, value 250 seeks to 0.25.
        timeSlider = new JSlider(JSlider.HORIZONTAL, 0, 1000, 0);
        timeSlider.setName("timeSlider");
        timeSlider.setEnabled(false);
        timeSlider.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Records whether the clock was playing before pausing it, so mouseReleased
                // restarts only playback that was running.
                wasPlaying = !player.paused;
                player.pause();
                // We don't know the actual time to pass to player.setPosition()
                // at this point, since the slider hasn't told us what
                // it is! We'll have to turn to the stateChanged() method to
                // take care of setting the player's position when the user has
                // finished dragging the slider.
            }

            public void mouseReleased(MouseEvent e) {
                if (wasPlaying)
                    player.start();
            }

        });
        timeSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        timeSlider.addChangeListener(this);
        timeSliderPanel.add(timeSlider, BorderLayout.CENTER);

        JPanel adjustPanel = new JPanel();
        adjustPanel.setLayout(new GridLayout(2, 1));

        // Signed speed from -50 to 50, centred at 0; run turns its value into the size and
        // direction of each clock step.
        speedSlider = new CenterMarkerSlider(-50, 50, 0);
        speedSlider.setName("adjustSlider");

        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.getString("adjustTime"));
        Messages.register(border, "adjustTime");
        adjustPanel.add(speedSlider);
        syncCheckBox = new JCheckBox("Synchro");

        syncCheckBox.addActionListener(this);

        // Set size
        syncCheckBox.setPreferredSize(new Dimension(80, 30));
        syncCheckBox.setBackground(new Color(240, 240, 240));

        syncCheckBox.setOpaque(false);

        adjustPanel.add(syncCheckBox);

        speedSlider.setPreferredSize(new Dimension(70, 15));

        speedSlider.setEnabled(false);
        speedSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        speedSlider.addChangeListener(this);

        speedSlider.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                resetSpeed();
            }
        });

        timePanel = new JPanel();

        timePanel.setLayout(new GridLayout(2, 3));
        timePanel.setPreferredSize(new Dimension(400, 27));
        timePanel.add(new JLabel(Messages.getString("startTime"), SwingConstants.LEFT));
        timePanel.add(new JLabel(Messages.getString("currentTime"), SwingConstants.CENTER));
        timePanel.add(new JLabel(Messages.getString("finishTime"), SwingConstants.RIGHT));
        timePanel.add(startLabel = new JLabel("--", SwingConstants.LEFT));
        timePanel.add(currentTimeLabel = new JLabel("--", SwingConstants.CENTER));
        currentTimeLabel.setForeground(Color.BLUE);
        timePanel.add(finishLabel = new JLabel("--", SwingConstants.RIGHT));

        timeSliderPanel.add(timePanel, BorderLayout.SOUTH);

        add(timeSliderPanel, BorderLayout.CENTER);

        JPanel p2 = new JPanel(new GridLayout(2, 1));
        ButtonGroup bg = new ButtonGroup();
        p2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        realTimeButton = new JRadioButton("Chronologie Réelle");
        syncButton = new JRadioButton("Synchronisation");
        p2.add(realTimeButton);
        p2.add(syncButton);
        bg.add(realTimeButton);
        bg.add(syncButton);
        bg.setSelected(realTimeButton.getModel(), true);

        realTimeButton.setName("tempsReel");
        syncButton.setName("tempsSynchro");

        realTimeButton.addActionListener(this);
        syncButton.addActionListener(this);

        rightPanel.add(new PlaybackControls(this.player));
        rightPanel.add(adjustPanel);
        add(rightPanel, BorderLayout.WEST);
    }

    /**
     * The Synchro checkbox switches the clock between its replay and live sources.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == syncCheckBox) {
            if (syncCheckBox.isSelected())
                this.player.useReplaySource();
            else
                this.player.useLiveSource();
        }
    }

    public void stateChanged(ChangeEvent e) {

        // When user drags slider, move the player to the new location
        if (e.getSource() == timeSlider && timeSlider.getValueIsAdjusting()) {
            userAdjusting = true;
            player.setPosition(timeSlider.getValue() / 1000.0);
            return;
        }
        // otherwise, reset slider location to correct value as player moves
        else if (e.getSource() == player) {
            updateCurrentTimeLabel();
            if (!userAdjusting)
                updateSliderFromPlayer();
        }

        // Any speed-slider change, including one during a drag, starts or wakes the worker through
        // resumeTimer.
        if (e.getSource() == speedSlider) {
            resumeTimer();
        }
        userAdjusting = false;
    }

    /**
     * onChanged – Récupère les valeur JSlider de la PlaybackClock aui correspondent aux périodes de
     * la régate à visionner
     */
    public void onChanged() {
        timeSlider.setEnabled(player.running);
        speedSlider.setEnabled(player.running);
        updateLabels();
        updateSliderFromPlayer();
        owner.refresh();
    }

    private void updateLabels() {
        startLabel.setText(player.getStartText());
        finishLabel.setText(player.getEndText());
    }

    /**
     * Current time as HTML: the clock's text, then a grey italic centisecond part after a colon.
     */
    private void updateCurrentTimeLabel() {
        currentTimeLabel.setText(new StringBuffer("<html>").append(player.getCurrentText()).append(
                "<i style='color:gray'>:").append(player.getCentisecondsText()).append("</i></html>")
                .toString());
    }

    private void updateSliderFromPlayer() {
        timeSlider.setValue((int) (player.getPosition() * 1000.0));
    }

    private void resetSpeed() {
        // Recentring must come before paused is set. The change event it fires reaches
        // resumeTimer, which returns while the worker still runs; with paused already true it
        // would restart the worker and pause the clock again.
        speedSlider.setValue(0);
        resumeIfWasPlaying();
    }

    /**
     * Worker loop that sleeps 50 ms, blocks on this panel's monitor while paused, then steps the
     * clock.
     */
    public void run() {
        for (;;) {
            try {
                Thread.sleep(50);
                // paused is tested again under the lock, so a notify from the synchronized
                // resumeTimer between the first test and wait is not missed.
                if (paused == true) {
                    synchronized (this) {
                        while (paused) {
                            wait();
                        }
                    }

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The step grows as 1.2 to the power of the slider's distance from centre, truncated,
            // then signed. For example, 10 gives 6 and -10 gives -6, while 50 gives about 9100.
            player.advanceBy((long) Math.pow(1.2, Math.abs(speedSlider.getValue()))
                    * (speedSlider.getValue() > 0 ? 1 : -1));
            lastTickMillis = (new Date()).getTime();
            long bonus = 0L;
            lastSeekMillis = lastTickMillis;
        }
    }

    /**
     * Does nothing unless the clock is running and the worker is paused. Otherwise it records
     * whether the clock was playing and pauses it so only the worker moves it. It then starts the
     * worker on first use or wakes it. Synchronized so notify holds the monitor the worker waits
     * on.
     */
    private synchronized void resumeTimer() {
        if (!player.running)
            return;
        if (!paused)
            return;
        wasPlaying = !player.paused;
        player.pause();
        lastSeekMillis = (new Date()).getTime();
        if (worker == null) {
            worker = new Thread(this);
            paused = false;
            worker.start();
        } else if (paused) {
            paused = false;
            notify();
        }
    }

    /**
     * The worker waits after its current sleep, and the clock restarts only if it had been playing
     * before the speed slider took over.
     */
    private void resumeIfWasPlaying() {
        paused = true;
        if (wasPlaying) {
            player.start();
        }
    }

    // labels, icons and action names of the playback buttons (not used here)
    static {
        new Color(204, 204, 255);
        String[] labels = {"reverse play", "play", "pause", "stop", "aller au d\u00e9but", "aller \u00e0 la fin"};
        String[] icons = {"ReversePlay.gif", "Play.gif", "Pause.gif", "Stop.gif", "Begin.gif", "End.gif"};
        String[] actions = {"reversePlay", "play", "pause", "stop", "goDebut", "goFin"};
    }

}
