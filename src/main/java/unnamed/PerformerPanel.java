/*
 * Builds a Swing panel that shows contestants in a table and has a generate button below it. The
 * constructor creates a ContestList, publishes it on the RaceData, then wraps it in a
 * RankingTableModel for the table. A custom renderer colours each row from its entry's current
 * segment. The button's only effect is a refreshAll call on the shared list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel with a colour-coded table of contestants and a button to generate tracks.
 */
public final class PerformerPanel extends JPanel implements ActionListener {

  private ContestList model;

  /**
   * Preferred width of each column.
   */
  private static int[] COLUMN_WIDTHS = { 12, 50, 30 };

  private static Color[] ROW_COLORS = new Color[6]; static {
    ROW_COLORS[0] = new Color(0xff, 0xfa, 0xbe); // yellowish
    ROW_COLORS[1] = new Color(0xfa, 0xe6, 0xc3); // brownish
    ROW_COLORS[2] = new Color(0xf5, 0xd2, 0xc8); // reddish
    ROW_COLORS[3] = new Color(0xff, 0xe6, 0xf0); // pink
    ROW_COLORS[4] = new Color(0xe1, 0xe1, 0xfa); // bluish
    ROW_COLORS[5] = new Color(0xe6, 0xff, 0xe6); // greenish
  }

  /**
   * Creates the panel and registers its contest list with the race data.
   */
  public PerformerPanel(RaceData race, PlaybackClock clock){
    model = new ContestList(race, clock);
    // The model is marked ready and stored as the race data's contestList before the table is built on
    // it.
    model.ready = true;
    race.contestList = this.model;

    final TableModel rankingTableModel = new RankingTableModel(model);
    JTable rankings = new JTable(rankingTableModel);
    TableColumnModel columnModel = rankings.getColumnModel();
    // The loop reads three widths, so the table model must expose at least three columns, or
    // getColumn throws.
    for (int i = 0; i < COLUMN_WIDTHS.length; i++) {
      TableColumn column = columnModel.getColumn(i);
      column.setPreferredWidth(COLUMN_WIDTHS[i]);
    }
    // The renderer is registered for String, so only columns whose class is String get the row
    // tint.
    rankings.setDefaultRenderer(
      stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass,
      new DefaultTableCellRenderer() {
        public final Component getTableCellRendererComponent(
              JTable table, Object value, boolean selected, boolean hasFocus, int row, int col) {
            // The row argument is a view row; sortedOrder maps it to an index in contests, so the
            // colours follow the sorted display.
            Component result = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, col);
            // background follows the colour index of the row's entry
            TrackSegmentIndex performer = (TrackSegmentIndex)model.contests.get(model.sortedOrder[row].intValue());
            int colorIndex = performer.currentSegment.colorIndex;
            // An index of -1 means the entry has no colour, so the row is white.
            if (colorIndex == -1) {
              result.setBackground(Color.WHITE);
            } else {
              // The modulo wraps larger indices back into the six colours, e.g. index 7 gives 7 %
              // 6 = 1, the brownish colour.
              result.setBackground(ROW_COLORS[colorIndex % ROW_COLORS.length]);
            }
            return result;
          }
        });
    setLayout(new BorderLayout());
    add(new JScrollPane(rankings), BorderLayout.CENTER);
    JButton generateButton = new JButton(Messages.getString("generateTracks"));
    generateButton.addActionListener(this);
    add(generateButton, BorderLayout.SOUTH);
   }

  public final void actionPerformed(ActionEvent event) {
    model.refreshAll();
  }

	public static Class stringClass;
	private static Class loadClass(String s) {
		try {
			try {
				return Class.forName(s);
				}
			catch (ClassNotFoundException e) {
				// A missing class is wrapped in NoClassDefFoundError, keeping
				// ClassNotFoundException as its cause.
				throw new NoClassDefFoundError().initCause(e);
				}
			}
		catch (Throwable _ex) {
			throw rethrow(_ex);
			}
		}
/**
 * The unchecked cast to T lets any Throwable be thrown without a throws clause, and the
 * RuntimeException return type lets callers write throw rethrow(...).
 */
private static <T extends Throwable>RuntimeException rethrow(Throwable t)throws T{throw(T)t;}

}
