package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Crossing details of every contest, one row per track in the order of the tracks and one column
 * per step. A step cell has three lines: the crossing time, the time since the contest's start
 * and the gap to the first crossing of that step; "--" when the step is not crossed.
 */
public final class ContestSource extends AbstractTableModel implements ChangeListener
{
	private ContestList list;
	private ArrayList contests;
	private int columnCount;

	public ContestSource(ContestList list)
	{
		this.list = list;
		this.contests = list.contests;
		// Kept so that stateChanged can tell a change in the number of steps from a change in the
		// data.
		this.columnCount = getColumnCount();
		list.addChangeListener(this, false);
	}

	public final int getRowCount()
	{
		return contests.size();
	}

	public final int getColumnCount()
	{
		return list.contestSet.items.size() + 1;
	}

	public final String getColumnName(int column)
	{
		if (column == 0)
			return Messages.getString("name");
		// Column 0 holds the name, so column k shows step k - 1; steps are numbered from 1.
		return Messages.getString("step") + " " + column + " : " + list.contestSet.getStep(column - 1).mark.getLabel();
	}

	public final Class getColumnClass(int column)
	{
		return String.class;
	}

	public final Object getValueAt(int row, int column)
	{
		TrackSegmentIndex contest = (TrackSegmentIndex) contests.get(row);
		if (column == 0)
			return contest.track.name;
		int step = column - 1;
		if (step >= contest.crossingCount())
			return "--";
		long time = contest.getCrossingTime(step);
		// The first crosser gets +0. In replay, contests started at 100 s and 130 s crossing at
		// 160 s and 175 s have race times 60 and 45, so their gaps are 15 s and 0.
		long gap = raceTime(contest, step) - firstRaceTime(step);
		return TimeFormat.formatClock(time) + "\n"
				+ TimeFormat.formatDuration(time - contest.startTime) + "\n"
				+ "+" + TimeFormat.formatDuration(gap);
	}

	/**
	 * Crossing time of the step, measured from the contest's own start in replay as the ranking
	 * does.
	 */
	private long raceTime(TrackSegmentIndex contest, int step)
	{
		long time = contest.getCrossingTime(step);
		// Outside replay, absolute crossing times are compared.
		if (list.timeline.isReplaying())
			time -= contest.startTime;
		return time;
	}

	private long firstRaceTime(int step)
	{
		// The row's own contest has crossed this step, so the result never stays at Long.MAX_VALUE
		// when called from getValueAt.
		long first = Long.MAX_VALUE;
		for (int i = 0; i < contests.size(); i++)
		{
			TrackSegmentIndex contest = (TrackSegmentIndex) contests.get(i);
			if (step < contest.crossingCount())
				first = Math.min(first, raceTime(contest, step));
		}
		return first;
	}

	/**
	 * The contests changed; a new number of steps changes the columns too.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		int count = getColumnCount();
		if (count != columnCount)
		{
			columnCount = count;
			fireTableStructureChanged();
		}
		else
		{
			fireTableDataChanged();
		}
	}
}
