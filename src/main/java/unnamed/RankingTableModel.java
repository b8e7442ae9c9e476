/*
 * Table model over a contest list, with each row being a contest shown in the list's sorted order.
 * The columns give rank, name, progress step, elapsed time, gap to the leader and time to the next
 * crossing. The model registers with the contest list as change listener and as table model. A
 * change or refresh fires a full data change only while both the rows and the contest set hold
 * items, and an empty contest set gives a row count of 0.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the ranking of the contests of a race.
 */
public final class RankingTableModel extends AbstractTableModel implements ChangeListener {
   private ContestList race;
   private RaceData data;
   private ArrayList rows;

   public RankingTableModel(ContestList race)
{
      new Date();
      this.race = race;
      // rows refers to the same list object as race.contests, so contests added there are seen
      // without copying.
      this.rows = race.contests;
      this.data = race.project;
      this.data.getSeries("track");
      race.addChangeListener(this);
      race.addTableModel(this);
   }

   public final int getRowCount()
{
      if (race.contestSet.items.size() == 0)
      {
         return 0;
      }

      return rows.size();
   }

   public final int getColumnCount()
   {
      return COLUMN_NAMES.length;
   }

   /**
    * Every column reports String, loaded once by name and cached in stringClass.
    */
   public final Class getColumnClass(int col)
   {
      if (stringClass == null)
      {
         return stringClass = loadClass("java.lang.String");
      }

      return stringClass;
   }

   public final Object getValueAt(int rowIndex, int columnIndex)
   {
      if (race.contestSet.items.size() == 0)
      {
         return "no regatta";
      }

      // sortedOrder maps the displayed row to an index in rows, so row 0 shows the contest at
      // sortedOrder[0].
      final TrackSegmentIndex item = (TrackSegmentIndex) rows.get(race.sortedOrder[rowIndex]);

      switch (columnIndex)
      {
         case 0:
            // Rank is the 1-based position in the sorted order.
            return new Integer(rowIndex + 1);

         case 1:
         return item.track.name;

         case 2:
         if (item.isLastSegment())
         {
            return Messages.getString("completed");
         }

         if (item.currentIndex == -1)
         {
            return Messages.getString("notStarted");
         }

         // Segment indexes start at 0, so segment 0 shows as Step 1.
         return "Step " + (item.currentSegment.segmentIndex + 1);

         case 3:
         // During replay the elapsed time is shown less the contest's start offset from the race
         // start: an elapsed time of 600000 with an offset of 60000 shows 00:09:00.
         if (item.currentIndex == -1)
         {
            return "--";
         }

         // subtract the starting offset when playing back a replay
         return TimeFormat.formatDuration(item.getElapsedTime() -
         (race.timeline.isReplaying() ? item.startTime
               - race.startTime : 0));

      case 4:
      if (item.isLastSegment())
      {
         // A finished leader shows a zero gap; any other finished contest shows its adjusted
         // elapsed time minus the leader's time.
         final long diff = ((item == race.getLeaderContest()) ? 0
               : (item.getElapsedTime() - (race.timeline.isReplaying() ? item.startTime
               - race.startTime : 0) - race.getLeaderTime()));

         return TimeFormat.formatDuration(diff);
      }

      // not finished, show the gap to the leader at the current segment
      if (item.currentIndex >= 0)
      {
         final TrackSegmentIndex leader = race.getLeaderContest();

         if (leader == null)
         {
            return "--";
         }

         // we need the crossing time from *our* current segment
         final long leaderCrossingTime = leader.getCrossingTime(item.currentIndex);

         // A positive diff means this contest crossed its current segment after the leader did.
         long diff = item.getCrossingTime(item.currentIndex)
               - leaderCrossingTime;

         // Subtract the starting offset when playing back a replay
         if (race.timeline.isReplaying())
         {
            // During replay the difference in start times is removed: crossing 5000 ms later but
            // starting 2000 ms later leaves +00:00:03.
            diff -= item.startTime - leader.startTime;
         }

         // The sign is written separately because formatDuration is given the absolute value.
         return (diff >= 0 ? "+" : "-") + TimeFormat.formatDuration(Math.abs(diff));

      }

      return "--";

      case 5:
      // Negative times to cross show as --.
      if (item.timeToCross < 0)
      {
         return "--";
      }

      return TimeFormat.formatDuration(item.timeToCross);

      case 6:
      return new Double(item.fraction);
      }

      return null;
   }

   public final String getColumnName(int col)
   {
      // localize Column names
      return Messages.getString(COLUMN_NAMES[COLUMN_ORDER[col]]);
   }

   public final void refresh()
   {
      updateTable();
   }

   public final void stateChanged(ChangeEvent ev)
   {
      updateTable();
   }

   private void updateTable()
   {
      // Events are fired only when there is something to show, which matches the empty-set guards
      // in getRowCount and getValueAt.
      if ((rows.size() > 0) && (race.contestSet.items.size() > 0))
      {
               fireTableDataChanged();
      } // if

   } // updateTable()

   static
   {
      new SimpleDateFormat("HH:mm:ss,SSS");
   }

   /**
    * These are keys into Messages for the localized headers, and COLUMN_ORDER maps each table
    * column to one key; getColumnCount returns the length of this array.
    */
   public static final String[] COLUMN_NAMES = { "rank",
           "name", "step", "duration", "diff", "timeToNext" };

   public static Class stringClass;

   // colum order
   public static final int[] COLUMN_ORDER = { 0, 1, 2, 3, 4, 5 };

   private static Class loadClass(String className)
   {
      Class result = null;

      try
      {
         result = Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // A missing class becomes a NoClassDefFoundError that carries the original exception as
         // its cause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }

      return result;
   }
} // class RankingTableModel
