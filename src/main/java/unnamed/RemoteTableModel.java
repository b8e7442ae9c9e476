/*
 * A table model with one row per reader of a remote data source, showing the reader's name and the
 * time since its last data. It listens to the source and refreshes the whole table on any change.
 */
package unnamed;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public final class RemoteTableModel extends AbstractTableModel implements ChangeListener {
    private RemoteDataSync source;
    private static final String[] columnKeys = new String[]{"remoteName", "remoteLastDate"};
    /**
     * Maps a visible column to the case in getValueAt and to the key in columnKeys; getColumnCount
     * limits the visible columns to the length of columnKeys.
     */
    private static final int[] columnIndexes = new int[]{0, 1, 2};

    public RemoteTableModel(RemoteDataSync source) {
        this.source = source;
        this.source.addListener(this);
    }

    public final int getColumnCount() {
        return columnKeys.length;
    }

    public final String getColumnName(int i) {
        return Messages.getString(columnKeys[columnIndexes[i]]);
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {
        TrackFileReader reader = (TrackFileReader) source.readers.get(rowIndex);

        return switch (columnIndexes[columnIndex]) {
            case 0 -> reader.getName();
            case 1 -> formatElapsed(reader.lastTimestamp);
            case 2 -> new JButton("to do");
            default -> "to do";
        };
    }

    /**
     * A negative timestamp means no data yet. Otherwise the source time zone's UTC offset,
     * converted from hours to milliseconds, is added before subtracting from now. A difference of
     * 3,725,000 ms gives 3725 s, 62 min and 1 h, shown as 1 hours 2 minutes 5 seconds ago with the
     * localised unit words.
     */
    private String formatElapsed(long timestamp) {
        long offset = source.timeZone.getUtcOffsetHours() * 3600000L;
        if (timestamp < 0L) {
            return Messages.getString("noDataYet");
        } else {
            long delta = new Date().getTime() - (timestamp + offset);
            long seconds = delta / 1000L;
            String result = "" + (seconds % 60L) + " " + Messages.getString("seconds");
            if (seconds < 60L) {
                return result + " ago";
            } else {
                long minutes = seconds / 60L;
                result = "" + (minutes % 60L) + " " + Messages.getString("minutes") + " " + result;
                if (minutes < 60L) {
                    return result + " ago";
                } else {
                    long hours = minutes / 60L;
                    // From the hours step on, ago is already appended, so the day branch only adds
                    // the day count in front.
                    result = "" + (hours % 24L) + " " + Messages.getString("hours") + " " + result + " ago";
                    if (hours < 24L) {
                        return result;
                    } else {
                        long days = hours / 24L;
                        result = "" + days + " " + Messages.getString("days") + " " + result;
                        return result;
                    }
                }
            }
        }
    }

    public final int getRowCount() {
        return source.readers.size();
    }

    /**
     * Uses the class of the first row's value in the column.
     */
    public final Class getColumnClass(int columnIndex) {
        return this.getValueAt(0, columnIndex).getClass();
    }

    private void refreshRows() {
        this.fireTableDataChanged();
    }

    public final void stateChanged(ChangeEvent event) {
        this.refreshRows();
    }
}
