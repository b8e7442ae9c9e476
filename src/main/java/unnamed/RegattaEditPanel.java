/*
 * Builds an editor with two side-by-side lists: marks from an ItemList on the left and race steps
 * from a ContestSet on the right, plus buttons and a time-bounds area. Every button press goes to
 * actionPerformed, which picks its action from the button's component name and then changes the
 * ItemList or the ContestSet directly. Selected marks become steps through the addStep button, a
 * double-click, or automatically through onItemsAdded when new marks arrive. The checkbox and the
 * two TimeDialogs write timeBounds, startTime and finishTime into the ContestSet. execute() later
 * re-syncs the pickers, labels and checkbox from those stored values.
 */
package unnamed;

import com.beldetec.core.main.GpsarPro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for editing List of marks or other tracks, and list of steps to race
 */

public final class RegattaEditPanel extends JPanel implements ListSelectionListener, ActionListener, MarkListener, Action
{

    /**
     * Source list for the left-hand JList; remove and rename act on its items, and onItemsAdded
     * reads new entries from its items list.
     */
    private ItemList marks;
    /**
     * Holds the steps, the time-bounds flag and the start/finish times; the panel both reads and
     * writes it, and stores itself into its editPanel field.
     */
    private ContestSet settings;
    private JList marksList, stepsList;
    private ListModel marksModel, stepsModel;
    private MainFrame mainWindow;
    /**
     * Holds the start and finish rows; shown only while timeBoundsBox is ticked.
     */
    private final JPanel restrictionPanel;
    private final JCheckBox timeBoundsBox;
    private JLabel finishLabel, startLabel;
    /**
     * Each picker feeds one TimeListener below, which writes the chosen millis back into settings.
     */
    private TimePicker startPicker, finishPicker;
    private TimeDialog startDialog, finishDialog;

    /**
     * Fields are filled in an order later steps depend on: updateLabels needs both labels, the
     * pickers need settings, and the panel registers as a mark listener only at the end, once
     * every field it uses is set.
     */
    public RegattaEditPanel(MainFrame mw, ItemList cl, ContestSet contestSet)
    {

        marks = cl;
        mainWindow = mw;
        // for keeping legs steps
        settings = contestSet;


        // Both lists use the same TrackListModel type, one wrapping the mark list and one wrapping
        // the contest settings, so edits to either source show in its list.
        marksModel = new TrackListModel(cl);
        stepsModel = new TrackListModel(settings);

        marksList = new JList(marksModel);
        // A double-click does the same as the addStep button: every selected mark is appended as a
        // step.
        marksList.addMouseListener(new MouseAdapter()
        {

            @Override
            public final void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                    addSelectedSteps(RegattaEditPanel.this);
            }
        });
        stepsList = new JList(stepsModel);
        // Multiple selection is allowed so that remove, add and erase can act on several rows at
        // once; valueChanged is registered but does nothing.
        marksList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        marksList.addListSelectionListener(this);
        stepsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        stepsList.addListSelectionListener(this);

        JPanel marksPanel = new JPanel();
        marksPanel.setLayout(new BorderLayout());
        TitledBorder b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
                Color.BLUE, Color.BLACK), Messages.getString("marksList"));
        b.setTitleColor(Color.BLUE);

        marksPanel.setBorder(b);
        JScrollPane marksScr = new JScrollPane(marksList);
        marksPanel.add(marksScr, BorderLayout.CENTER);

        JPanel stepsPanel = new JPanel();
        stepsPanel.setLayout(new BorderLayout());
        b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
                Color.BLUE, Color.BLACK), Messages.getString("stepsList"));
        b.setTitleColor(Color.BLUE);
        stepsPanel.setBorder(b);
        JScrollPane stepsScr = new JScrollPane(stepsList);
        stepsPanel.add(stepsScr, BorderLayout.CENTER);

        JPanel listsPanel = new JPanel();
        listsPanel.setLayout(new GridLayout(1, 2));
        listsPanel.add(marksPanel);
        listsPanel.add(stepsPanel);

        JPanel marksButtons = new JPanel();
        JPanel stepButtons = new JPanel();
        marksButtons.setLayout(new GridLayout(3, 1));
        stepButtons.setLayout(new GridLayout(3, 1));
        JButton b1 = new JButton(Messages.getString("removeMarks"));
        JButton b2 = new JButton(Messages.getString("changeMarkName"));
        JButton b3 = new JButton(Messages.getString("addStep"));
        JButton b4 = new JButton(Messages.getString("eraseSelectedStep"));
        JButton b6 = new JButton(Messages.getString("eraseAllSteps"));
        JButton b5 = new JButton(Messages.getString("sendRegattaToServer"));
        // actionPerformed matches these names as strings, so each setName value must match its
        // branch there exactly.
        b5.setName("sendRegattaToServer");
        b5.addActionListener(this);
        b1.setName("removeMarks");
        b2.setName("changeMarkName");
        b3.setName("addStep");
        b4.setName("eraseSelectedStep");
        b6.setName("eraseAllSteps");
        b1.addActionListener(this);
        b2.addActionListener(this);
        b4.addActionListener(this);
        b6.addActionListener(this);
        b3.addActionListener(this);

        marksButtons.add(b1);
        marksButtons.add(b2);
        // The send button appears only when the admin flag is set; otherwise an empty label fills
        // the third row of the 3-row grid, so the layout keeps its shape.
        if (GpsarPro.admin)
        {
            marksButtons.add(b5);
        } else
        {
            marksButtons.add(new JLabel(""));
        }

        stepButtons.add(b3);
        stepButtons.add(b4);
        stepButtons.add(b6);

        JPanel combiButtons = new JPanel();
        combiButtons.setLayout(new GridLayout(1, 2));
        combiButtons.add(marksButtons);
        combiButtons.add(stepButtons);
        // time restrictions for the current contest

        JPanel timePanel = new JPanel();
        timePanel.setLayout(new BorderLayout());
        timePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
                Color.BLUE, Color.BLACK), Messages.getString("timeRestriction")));
        timeBoundsBox = new JCheckBox(Messages.getString("timeBounds"));
        Box startTimeBox = Box.createHorizontalBox();
        startLabel = new JLabel();
        JButton startSetButton = new JButton(Messages.getString("setTime"));
        startTimeBox.add(Box.createHorizontalStrut(10));
        startTimeBox.add(new JLabel(Messages.getString("startTimeRestriction")));
        startTimeBox.add(startLabel);
        startTimeBox.add(startSetButton);
        startTimeBox.add(Box.createHorizontalGlue());

        Box finishTimeBox = Box.createHorizontalBox();
        finishLabel = new JLabel();
        JButton finishSetButton = new JButton(Messages.getString("setTime"));
        finishTimeBox.add(Box.createHorizontalStrut(10));
        finishTimeBox.add(new JLabel(Messages.getString("finishTimeRestriction")));
        finishTimeBox.add(finishLabel);
        finishTimeBox.add(finishSetButton);
        finishTimeBox.add(Box.createHorizontalGlue());
        restrictionPanel = new JPanel();
        restrictionPanel.setLayout(new GridLayout(2, 1));
        restrictionPanel.add(startTimeBox);
        restrictionPanel.add(finishTimeBox);

        // Ticking the box stores the flag in settings first and then shows or hides the
        // start/finish rows to match.
        timeBoundsBox.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent e)
            {
                settings.setTimeBounds(timeBoundsBox.isSelected());
                restrictionPanel.setVisible(
                        timeBoundsBox.isSelected());
            }
        });
        // set current time bounds status
        timeBoundsBox.setSelected(settings.timeBounds);
        // Starts the checkbox and the rows in the state already stored in settings.
        restrictionPanel.setVisible(timeBoundsBox.isSelected());
        timePanel.add(timeBoundsBox, BorderLayout.WEST);
        timePanel.add(restrictionPanel, BorderLayout.CENTER);
        // This listener is fired by TimePicker dialog for start time
        TimeListener start = new TimeListener()
        {

            // Called by the start picker with the chosen time in millis; it stores the time and
            // refreshes both labels.
            public final void onTick(long millis)
            {
                settings.setStartTime(millis);
                updateLabels();
            }
        };


        TimeListener finish = new TimeListener()
        {

            public final void onTick(long millis)
            {
                settings.setFinishTime(millis);
                updateLabels();
            }
        };

        // Labels show the stored values before the pickers exist; a picker is needed only when its
        // dialog is opened.
        updateLabels();

        // A negative stored time counts as unset, so the picker opens at the current clock time
        // instead; for example startTime -1 gives now.
        startPicker = new TimePicker(settings.startTime >= 0 ? settings.startTime
                : new Date().getTime(),
                start);

        startDialog = new TimeDialog(
                Messages.getString("startTimeRegatta"), startPicker);
        // The dialogs are built once, kept hidden, and reopened by the two setTime buttons.
        startDialog.setVisible(false);
        finishPicker = new TimePicker(settings.finishTime >= 0 ? settings.finishTime
                : new Date().getTime(),
                finish);
        finishDialog = new TimeDialog(
                Messages.getString("finishTimeRegatta"), finishPicker);
        finishDialog.setVisible(false);

        startSetButton.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent e)
            {
                startDialog.setVisible(true);
            }
        });
        finishSetButton.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent e)
            {
                finishDialog.setVisible(true);
            }
        });


        // Back-reference from the settings object to this panel.
        settings.editPanel = this;
        setLayout(new BorderLayout());
        add(listsPanel, BorderLayout.CENTER);
        add(combiButtons, BorderLayout.SOUTH);
        add(timePanel, BorderLayout.NORTH);
        setPreferredSize(new Dimension(450, 350));

        // From here on, marks added to the list also become steps through onItemsAdded.
        cl.addMarkListener(this);
    }

    /**
     * Entry point of the Action interface; it reloads the time controls from settings, which may
     * have changed since construction.
     */
    public final void execute()
    {
        restoreTimes();
    }

    /**
     * Both labels use Date.toString, so they show the default-locale, full date-time form.
     */
    public final void updateLabels()
    {
        startLabel.setText((new Date(settings.startTime)).toString());
        finishLabel.setText((new Date(settings.finishTime)).toString());

    }

    /**
     * Uses the same rule as the constructor: a negative stored time shows as now in the picker,
     * while the labels still show the stored value.
     */
    private void restoreTimes()
    {
        startPicker.setTime(settings.startTime >= 0 ? settings.startTime
                : new Date().getTime());
        finishPicker.setTime(settings.finishTime >= 0 ? settings.finishTime
                : new Date().getTime());
        updateLabels();
        timeBoundsBox.setSelected(settings.timeBounds);
        restrictionPanel.setVisible(timeBoundsBox.isSelected());
    }

    /**
     * The source must be an AbstractButton whose name is one of the set names; the checks are
     * separate ifs, but the names are distinct, so one branch runs per event.
     */
    public final void actionPerformed(ActionEvent e)
    {
        String ac = ((AbstractButton) e.getSource()).getName();
        if (ac.equals("removeMarks"))
        {
            // Removes every selected mark with no count check; an empty selection simply does
            // nothing.
            Object[] selected = marksList.getSelectedValues();
            for (int i = 0; i < selected.length; i++)
            {
                marks.removeItem((Described) selected[i]);
            }
        }
        if (ac.equals("changeMarkName"))
        {
            Object[] selected = marksList.getSelectedValues();
            // Reason 0 requires exactly one selected mark; a message is shown and nothing changes
            // otherwise.
            if (!checkSelection(selected, 0))
            {
                return;
            }
            String newName = JOptionPane.showInputDialog(this, Messages.getString("newName"), ((Track2) selected[0]).getLabel());
            // Cancel returns null and an empty entry is ignored, so the name changes only for
            // non-empty input.
            if (newName != null && newName.length() > 0)
            {
                ((Track2) selected[0]).setName(newName);
            }
        }
        if (ac.equals("addStep"))
            addStepsForSelection();
        if (ac.equals("eraseSelectedStep"))
        {
            // Step rows are cast to Segment2, so the steps model must hold Segment2 objects.
            Object[] steps = stepsList.getSelectedValues();
            for (int i = 0; i < steps.length; i++)
                settings.removeStep((Segment2) steps[i]);
        }
        if (ac.equals("eraseAllSteps"))
        {
            settings.clearSteps();
        }

        if (ac.equals("sendRegattaToServer"))
        {
            // With no shared id the send is skipped silently.
            if (RemoteDataSync.currentIdShared == null)
            {
                return;
            }
            // Writes the main window's data through RegattaWriter into an in-memory string, then
            // passes that text, the value 2 and the shared id to DataUploader.sendPacket.
            RegattaWriter w = new RegattaWriter(mainWindow.data, true);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            w.write(pw);
            DataUploader.sendPacket(sw.toString(), 2, RemoteDataSync.currentIdShared);


        }


    }
    // list selection listener

    public final void valueChanged(ListSelectionEvent e)
    {

    }

    /**
     * Appends steps in the selection's order, one addStep call per selected mark, cast to Track2.
     */
    private void addStepsForSelection()
    {
        Object[] selected = marksList.getSelectedValues();
        for (int i = 0; i < selected.length; i++)
        {
            settings.addStep((Track2) selected[i]);
        }

    }
    // MarkListener callbacks

    public final void onItemsAdded(TripleIntEvent e)
    {
        // The range is half-open: lastIndex itself is excluded. For example, firstIndex 3 and
        // lastIndex 5 add items 3 and 4 as steps.
        for (int i = e.firstIndex; i < e.lastIndex; i++)
            settings.addStep((Track2) marks.items.get(i));
    }

    public final void onItemsRemoved(TripleIntEvent e)
    {
    }

    public final void onItemsChanged(TripleIntEvent e)
    {
    }

    public final void onItemsReloaded(TripleIntEvent e)
    {
    }

    public final void onAllChanged(TripleIntEvent e)
    {
    }

    public final void onReset(AppEvent appEvent)
    {
    }
    // check if the selected number of tracks is correct
    // reason: 0 exactly one, 1 at least one, 2 at least two

    private boolean checkSelection(Object[] selected, int reason)
    {
        if (selected.length == 0)
        {
            MainFrame.showInfo(Messages.getString("noSelectedTrack"));
            return false;
        }
        switch (reason)
        {
            case 0:
                if (selected.length != 1)
                {
                    MainFrame.showInfo(Messages.getString("oneTrackOnly"));
                    return false;
                }
                break;
            case 1:
                if (selected.length < 1)
                {
                    MainFrame.showInfo(Messages.getString("youShouldSelect")
                            + " "
                            + Messages.getString("atLeast")
                            + " "
                            + 1
                            + " "
                            + Messages.getString("tracksForThisOperation"));
                    return false;
                }
                break;
            case 2:
                // For example, reason 2 with one track selected shows the "at least 2 tracks"
                // message built from the message pieces and returns false.
                if (selected.length < 2)
                {
                    MainFrame.showInfo(Messages.getString("youShouldSelect")
                            + " "
                            + Messages.getString("atLeast")
                            + " "
                            + 2
                            + " "
                            + Messages.getString("tracksForThisOperation"));
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Static helpers that reach an instance's private members; addSelectedSteps is the one the
     * double-click handler calls.
     */
    public static void addSelectedSteps(RegattaEditPanel rep)
    {
        rep.addStepsForSelection();
    }

    public static JCheckBox getTimeBoundsBox(RegattaEditPanel rep)
    {
        return rep.timeBoundsBox;
    }

    public static ContestSet getSettings(RegattaEditPanel rep)
    {
        return rep.settings;
    }

    public static JPanel getRestrictionPanel(RegattaEditPanel rep)
    {
        return rep.restrictionPanel;
    }

    public static TimeDialog getStartDialog(RegattaEditPanel rep)
    {
        return rep.startDialog;
    }

    public static TimeDialog getFinishDialog(RegattaEditPanel rep)
    {
        return rep.finishDialog;
    }
}
