/*
 * Builds a window around a GpsDataTableModel wrapped in a SortableModel, so a table row and a
 * model row can differ. Column 0 holds a 1-based point number that maps a row back to its point.
 * The frame listens to the track, repaints when all items change and disposes itself on reset;
 * closing the window refreshes the model first. Each new frame opens 50 pixels further right and
 * down than the previous one.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Window that lists the <see cref="TrackPoint"/> samples of a single
 * <see cref="Track"/>. Selected points can be erased, and selecting a row
 * moves the shared <see cref="PlaybackClock"/> to the middle between that
 * point and the next one.
 */
public final class TrackPointsFrame extends JFrame implements MarkListener,
        ListSelectionListener, KeyListener, ActionListener {
    /**
     * Static, so window positions cascade across all frames.
     */
    private static int baseX = 100;
    private static int baseY = 100;
    private static int nextX = baseX;
    private static int nextY = baseY;
    private JTable table;
    private GpsDataTableModel pointModel;
    private PlaybackClock clock;
    private Track track;

    public TrackPointsFrame(PlaybackClock clock, Track track) {
        super(new StringBuffer().append(Messages.getString("trackPointsTable")).append(
                track.name).toString());
        this.clock = clock;
        this.track = track;
        this.track.addMarkListener(this);
        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent event) {
                TrackPointsFrame.getPointModel(TrackPointsFrame.this).refresh();
                TrackPointsFrame.this.dispose();
            }
        });
        Container contentPane;
        (contentPane = getContentPane())
                .setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        Box box;
        (box = Box.createHorizontalBox()).add(Box.createHorizontalGlue());
        box.add(
                new JLabel(new StringBuffer().append(
                        "<html><center><p style='font:15;'>BeldeTec-Pro -- ").append(
                        Messages.getString("trackPointsTable")).append(this
                        .track.name).append("</p><br></center></html>")
                        .toString(), SwingConstants.CENTER), "North");
        box.add(Box.createHorizontalGlue());
        contentPane.add(box);
        contentPane.add(Box.createVerticalStrut(5));
        JButton button;
        (button = new JButton(Messages.getString("eraseButton")))
                .addActionListener(this);
        Box eraseBox;
        (eraseBox = Box.createHorizontalBox()).add(Box.createHorizontalGlue());
        eraseBox.add(button);
        eraseBox.add(Box.createHorizontalGlue());
        eraseBox.add(new JLabel(Messages.getString("eraseButtonHelp")));
        eraseBox.add(Box.createHorizontalGlue());
        contentPane.add(eraseBox);
        contentPane.add(Box.createVerticalStrut(5));
        pointModel = new GpsDataTableModel(this.track);
        SortableModel sorter = new SortableModel(pointModel);
        table = new JTable(sorter);
        table.addKeyListener(this);
        ListSelectionModel selectionModel;
        (selectionModel = table.getSelectionModel())
                .addListSelectionListener(this);
        sorter.attachHeader(table.getTableHeader());
        JScrollPane scrollPane;
        (scrollPane = new JScrollPane(table))
                .setPreferredSize(new Dimension(800, 600));
        contentPane.add(scrollPane, "Center");
        pack();
        setVisible(true);
        // Positions grow by 50 from 100: the first frame opens at 150,150, and the 11th would be
        // at 650, past 600, so it goes back to 100,100.
        nextX += 50;
        nextY += 50;
        if (nextX > 600) {
            nextX = baseX;
        }
        if (nextY > 600) {
            nextY = baseY;
        }
        setLocation(nextX, nextY);
    }

    public final void valueChanged(ListSelectionEvent event) {
        int selectedRow;
        // With nothing selected, getSelectedRow gives -1 and the event is ignored.
        if ((selectedRow = table.getSelectedRow()) < 0) {
            return;
        }
        // Read through the table's sorted model, so the view row maps to the right point; column 1
        // holds the point time.
        Date startDate = (Date) table.getModel().getValueAt(selectedRow, 1);
        Date endDate;
        // The 1-based point number, used directly as an index into the unsorted model, names the
        // following point. The last point has no next one, so its own time is used. E.g. point 3
        // at 10:00:00 and point 4 at 10:00:10 set the clock to 10:00:05.
        if ((Integer) table.getModel().getValueAt(selectedRow, 0) < track.getPointCount()) {
            endDate = (Date) pointModel.getValueAt((Integer) table
                    .getModel().getValueAt(selectedRow, 0), 1);
        } else {
            endDate = startDate;
        }
        long midTime = (startDate.getTime() + endDate.getTime()) / 2L;
        clock.setTimeOf(track, midTime);
        repaint();
    }

    public final void keyPressed(KeyEvent event) {
    }

    public final void keyReleased(KeyEvent event) {
    }

    public final void keyTyped(KeyEvent event) {
        // '\b' is the character that Backspace types.
        if (event.getKeyChar() == '\b') {
            eraseSelected();
        }
    }

    private void eraseSelected() {
        int[] selectedRows;
        // All points are looked up first and removed afterwards, because each removal shifts the
        // indices the row numbers refer to.
        TrackPoint[] points = new TrackPoint[(selectedRows = table
                .getSelectedRows()).length];
        for (int i = 0; i < selectedRows.length; ++i) {
            int index;
            index = ((Integer) table.getModel()
                    .getValueAt(selectedRows[i], 0)).intValue() - 1;
            points[i] = track.getPoint(index);
        }
        for (int i = 0; i < selectedRows.length; ++i) {
            // A point is only removed while more than two remain, so this method never takes a
            // track below two points.
            if (track.getPointCount() > 2) {
                // The position is looked up again in the current list each time, since earlier
                // removals have moved it.
                track.removeAt(track.points.indexOf(points[i]));
            }
        }
    }

    public final void onItemsAdded(TripleIntEvent event) {
    }

    public final void onItemsRemoved(TripleIntEvent event) {
    }

    public final void onItemsChanged(TripleIntEvent event) {
    }

    public final void onItemsReloaded(TripleIntEvent event) {
    }

    public final void onAllChanged(TripleIntEvent event) {
        repaint();
    }

    public final void onReset(AppEvent event) {
        dispose();
    }

    public final void actionPerformed(ActionEvent event) {
        eraseSelected();
    }

    public static GpsDataTableModel getPointModel(TrackPointsFrame frame) {
        return frame.pointModel;
    }
}
