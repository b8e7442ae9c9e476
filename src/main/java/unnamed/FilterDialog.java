/*
 * Builds a non-modal track filter dialog whose four checkbox-and-slider rows pick and tune the
 * filters run on the tracks selected in a shared JList. Slider moves go through stateChanged,
 * which sets the matching threshold field, checks that row's box, refreshes its label and stores
 * the value in MainFrame.prefs. Checkbox clicks go through actionPerformed, which stores the box
 * state under the box's name. The constructor loads stored preferences after the listeners are
 * registered, so those loads run through the same handlers. applyFilters reads the thresholds and
 * box states and reports per-track counts through MainFrame.showInfo.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Non-modal dialog whose slider and checkbox changes are written straight to MainFrame.prefs as
 * they happen; the apply button runs the checked filters on the tracks selected in the list.
 */
public final class FilterDialog extends JDialog implements ActionListener, ChangeListener {

    /**
     * Track list owned by the caller; applyFilters reads only its current selection, so the dialog
     * keeps no tracks of its own.
     */
    public JList list;

    private JCheckBox frequencyCheckBox = new JCheckBox();
    private JSlider frequencySlider = new JSlider(1, 120, 5);
    private JCheckBox speedOverCheckBox = new JCheckBox();
    /**
     * Speed thresholds in knots, as the labels show: the over slider spans 5 to 50 and the under
     * slider 1 to 40, and stateChanged keeps under below over.
     */
    private JSlider speedOverSlider = new JSlider(5, 50, 30);
    private JCheckBox speedUnderCheckBox = new JCheckBox();
    private JSlider speedUnderSlider = new JSlider(1, 40, 4);
    private JCheckBox accelerationOverCheckBox = new JCheckBox();
    /**
     * Acceleration in tenths of m/s2: slider values 1 to 99 map to 0.1 to 9.9 through the division
     * by 10 in stateChanged, so the start value 20 means 2.0.
     */
    private JSlider accelerationOverSlider = new JSlider(1, 99, 20);

    /**
     * These start values equal the sliders' start values; the slider change events fired when the
     * constructor loads the stored preferences overwrite them.
     */
    private int speedOverThreshold = 30;
    private int speedUnderThreshold = 4;
    private int frequency = 5;
    private double accelerationThreshold = 2;

    private JLabel frequencyLabel = new JLabel();
    private JLabel speedUnderLabel = new JLabel();
    private JLabel speedOverLabel = new JLabel();
    private JLabel accelerationLabel = new JLabel();

    public FilterDialog(JFrame parent, JList trackList) {
        // The false argument makes the dialog non-modal, so the main window stays usable while
        // slider changes are saved as they happen.
        super(parent, Messages.getString("trackFilter"), false);
        list = trackList;
        Container container = getContentPane();
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

        // Spike filter components
        Box speedFilterBox = Box.createVerticalBox();
        final TitledBorder speedBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, new Color(0, 204, 196)),
                Messages.getString("filterSpikes"));
        speedBorder.setTitleColor(Color.BLUE);
        speedFilterBox.setBorder(speedBorder);

        // Frequency filter components
        Box frequencyFilterBox = Box.createVerticalBox();
        final TitledBorder frequencyBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, new Color(0, 204, 196)),
                Messages.getString("filterFrequency"));
        frequencyBorder.setTitleColor(Color.BLUE);
        frequencyFilterBox.setBorder(frequencyBorder);

        // set component names for preferences saving
        frequencyCheckBox.setName("frequencyChecked");
        speedOverCheckBox.setName("speedOverChecked");
        speedUnderCheckBox.setName("speedUnderChecked");
        accelerationOverCheckBox.setName("accelerationOverChecked");

        // Speed filter rows are stacked vertically in this box
        speedFilterBox.add(Box.createGlue());

        Box speedOverBox = Box.createHorizontalBox();
        speedOverBox.add(Box.createHorizontalStrut(10));
        // Only the four checkboxes get this dialog as action listener; the buttons get their own
        // anonymous listeners, which keeps the cast in actionPerformed valid.
        speedOverCheckBox.addActionListener(this);
        speedUnderCheckBox.addActionListener(this);
        speedOverBox.add(speedOverCheckBox);
        speedOverBox.add(Box.createHorizontalStrut(6));
        speedOverBox.add(new JLabel(Messages.getString("filterSpeedOver")));
        speedOverBox.add(Box.createGlue());
        speedOverSlider.addChangeListener(this);
        speedOverBox.add(speedOverSlider);
        speedOverBox.add(Box.createHorizontalStrut(10));
        speedOverBox.add(speedOverLabel);
        speedFilterBox.add(speedOverBox);
        speedFilterBox.add(Box.createGlue());

        Box accelerationOverBox = Box.createHorizontalBox();
        accelerationOverBox.add(Box.createHorizontalStrut(10));
        accelerationOverCheckBox.addActionListener(this);
        accelerationOverBox.add(accelerationOverCheckBox);
        accelerationOverBox.add(Box.createHorizontalStrut(6));
        accelerationOverBox.add(new JLabel(Messages.getString("filterAccelerationOver")));
        accelerationOverBox.add(Box.createGlue());
        accelerationOverSlider.addChangeListener(this);
        accelerationOverBox.add(accelerationOverSlider);
        accelerationOverBox.add(Box.createHorizontalStrut(10));
        accelerationOverBox.add(accelerationLabel);
        speedFilterBox.add(accelerationOverBox);
        speedFilterBox.add(Box.createGlue());

        // This Panel contains action buttons
        JButton applyButton = new JButton(Messages.getString("okFilter"));
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyFilters();

            }

        });
        JButton closeButton = new JButton(Messages.getString("close"));
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }

        });
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(Box.createGlue());
        buttons.add(applyButton);
        buttons.add(Box.createGlue());
        buttons.add(closeButton);
        buttons.add(Box.createGlue());

        container.add(speedFilterBox);
        container.add(Box.createVerticalStrut(15));

        Box speedUnderBox = Box.createHorizontalBox();

        speedUnderBox.add(Box.createHorizontalStrut(10));
        speedUnderBox.add(speedUnderCheckBox);
        speedUnderBox.add(Box.createHorizontalStrut(6));
        speedUnderBox.add(new JLabel(Messages.getString("filterSpeedUnder")));
        speedUnderBox.add(Box.createGlue());
        speedUnderSlider.addChangeListener(this);
        speedUnderBox.add(speedUnderSlider);
        speedUnderBox.add(Box.createHorizontalStrut(10));
        speedUnderBox.add(speedUnderLabel);

        // Now fill frequency filter panel
        frequencyFilterBox.add(Box.createGlue());
        Box frequencyBox = Box.createHorizontalBox();
        frequencyBox.add(Box.createHorizontalStrut(10));
        frequencyCheckBox.addActionListener(this);
        frequencyBox.add(frequencyCheckBox);
        frequencyBox.add(Box.createHorizontalStrut(6));
        frequencyBox.add(new JLabel(Messages.getString("filterFrequencyLabel")));
        frequencyBox.add(Box.createGlue());
        frequencySlider.addChangeListener(this);
        // The listener is registered before this call, so when the stored value differs from the
        // start value 5 the change event sets frequency, stores it back and checks the box; with
        // no stored value the default 2 gives frequency 2.
        frequencySlider.setValue(MainFrame.prefs.getInt("frequency", 2));
        frequencyBox.add(frequencySlider);
        frequencyBox.add(Box.createHorizontalStrut(10));
        frequencyBox.add(frequencyLabel);

        // The speed-under row sits in the frequency group, above the frequency row.
        frequencyFilterBox.add(speedUnderBox);
        frequencyFilterBox.add(frequencyBox);

        container.add(frequencyFilterBox);
        container.add(Box.createVerticalStrut(30));
        container.add(buttons);
        // read preferences
        accelerationOverSlider.setValue((int) (MainFrame.prefs.getDouble("accelerationOver", 1.5) * 10));
        // Set directly because setValue fires no change event when the stored value equals the
        // slider's current 20.
        accelerationThreshold = accelerationOverSlider.getValue() / 10.0;
        speedOverSlider.setValue(MainFrame.prefs.getInt("speedOver", 30));
        speedUnderSlider.setValue(MainFrame.prefs.getInt("speedUnder", 2));
        // The checkbox states are read only after all slider values are set, because each slider
        // change event checks its row's box; reading them afterwards restores the stored
        // selections. By default the speed-over and acceleration filters are on and the other two
        // off.
        frequencyCheckBox.setSelected(MainFrame.prefs.getBoolean(frequencyCheckBox.getName(), false));
        speedOverCheckBox.setSelected(MainFrame.prefs.getBoolean(speedOverCheckBox.getName(), true));
        speedUnderCheckBox.setSelected(MainFrame.prefs.getBoolean(speedUnderCheckBox.getName(), false));
        accelerationOverCheckBox.setSelected(MainFrame.prefs.getBoolean(accelerationOverCheckBox.getName(), true));
        // Needed because a slider whose stored value equals its start value fired no event and so
        // never set its label.
        updateLabels();

        setSize(new Dimension(400, 400));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
        pack();
        // Starts hidden; the owner has to call setVisible(true) to show it.
        setVisible(false);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The checkbox name set in the constructor is the preference key, e.g. "speedOverChecked".
        JCheckBox checked = (JCheckBox) e.getSource();
        MainFrame.prefs.putBoolean(checked.getName(), checked.isSelected());
    }

    /**
     * Runs the selected filters on the selected tracks and reports the result
     */
    public void applyFilters() {
        Track track;
        String message = "<html>Operation result : ";
        int countRemoved;
        // Each selected Track is handled in turn; with nothing selected the report holds only its
        // heading.
        Object[] trackArray = list.getSelectedValues();
        for (int i = 0; i < trackArray.length; i++) {
            track = (Track) trackArray[i];
            message += "<hr>Track name = " + track.name;
            String filterMessage = "";
            // Filters run in a fixed order (speed over, acceleration, speed under, frequency),
            // each using its threshold field as last set by stateChanged, and each count is
            // appended as an HTML line under the track's name.
            if (speedOverCheckBox.isSelected()) {
                countRemoved = track.countMatching(new SpeedOverFilter(speedOverThreshold));
                filterMessage += "<br>" + countRemoved + " points over speed";
            }
            if (accelerationOverCheckBox.isSelected()) {
                countRemoved = track.countMatching(new AccelerationFilter(accelerationThreshold));
                filterMessage += "<br>" + countRemoved + " points over acceleration";
            }
            if (speedUnderCheckBox.isSelected()) {
                countRemoved = track.countMatching(new SpeedFilter(speedUnderThreshold));
                filterMessage += "<br>" + countRemoved + " points under speed";
            }
            if (frequencyCheckBox.isSelected()) {
                countRemoved = track.removeWithinSeconds(frequency);
                filterMessage += "<br>" + countRemoved + " points removed to cope lap";
            }
            // An empty message means no box was checked, not that the filters found nothing; a
            // checked filter always adds its line, even for a count of 0.
            if (filterMessage.length() == 0) filterMessage = "<br>No point needs filtering";
            message += filterMessage;
        }

        MainFrame.showInfo(message);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // Every slider registers this listener, so the source is a JSlider; the comparisons below
        // pick which threshold it drives, and the moved slider's box is checked, so moving a
        // slider turns its filter on.
        JSlider slider = (JSlider) e.getSource();

        if (e.getSource() == speedOverSlider) {
            speedOverCheckBox.setSelected(true);
            speedOverThreshold = slider.getValue();
            MainFrame.prefs.putInt("speedOver", speedOverThreshold);
            // Keeps under strictly below over by moving the under slider one step down; that
            // setValue runs this method again for the under slider, which checks its box too and
            // rechecks the order. E.g. under at 4 and over dragged to 4: under becomes 3, and 3 >=
            // 4 fails, so the chain stops.
            if (speedOverThreshold <= speedUnderThreshold) speedUnderSlider.setValue(speedUnderSlider.getValue() - 1);
            speedOverLabel.setText("" + Formats.speedFormat.format(speedOverThreshold) + " " + Messages.getString("knots"));
        }
        if (e.getSource() == speedUnderSlider) {
            speedUnderCheckBox.setSelected(true);
            speedUnderThreshold = slider.getValue();
            MainFrame.prefs.putInt("speedUnder", speedUnderThreshold);
            // Mirror of the speed-over rule: under raised to 30 with over at 30 pushes over to 31,
            // whose event finds 31 <= 30 false and stops.
            if (speedUnderThreshold >= speedOverThreshold) speedOverSlider.setValue(speedOverSlider.getValue() + 1);
            speedUnderLabel.setText("" + Formats.speedFormat.format(speedUnderThreshold) + " " + Messages.getString("knots"));
        }
        if (e.getSource() == accelerationOverSlider) {
            accelerationOverCheckBox.setSelected(true);
            // Slider value 15 gives 1.5 m/s2; stored as a double so the constructor can read it
            // back with getDouble.
            accelerationThreshold = slider.getValue() / 10.0;
            MainFrame.prefs.putDouble("accelerationOver", accelerationThreshold);
            accelerationLabel.setText("" + Formats.accelerationFormat.format(accelerationThreshold) + " m/s2");
        }
        if (e.getSource() == frequencySlider) {
            frequencyCheckBox.setSelected(true);
            frequency = slider.getValue();
            MainFrame.prefs.putInt("frequency", frequency);
            frequencyLabel.setText("" + frequency + " sec.");
        }

    }

    /**
     * Refreshes the labels showing the current slider thresholds
     */
    private void updateLabels() {
        speedOverLabel.setText("" + Formats.speedFormat.format(speedOverThreshold) + " " + Messages.getString("knots"));
        speedUnderLabel.setText("" + Formats.speedFormat.format(speedUnderThreshold) + " " + Messages.getString("knots"));
        accelerationLabel.setText("" + Formats.accelerationFormat.format(accelerationThreshold) + " m/s2");
        frequencyLabel.setText("" + frequency + " sec.");

    }
}
