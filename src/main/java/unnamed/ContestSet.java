package unnamed;

import javax.swing.event.ChangeEvent;

/**
 * The steps of the regatta course, in order, with the optional time limits and the wind. Its
 * items are Segment2 steps; moving or renaming a mark used by a step reports that step as
 * changed.
 */
public final class ContestSet extends ItemList
{
	/**
	 * When set, only crossings between startTime and finishTime count.
	 */
	public boolean timeBounds = false;
	/**
	 * Absolute times in ms, -1 when not set.
	 */
	public long startTime = -1;
	public long finishTime = -1;
	public boolean windSet = false;
	public double wind;
	/**
	 * Panel editing these settings; it is brought back in line after they change.
	 */
	public Action editPanel;

	public ContestSet()
	{
		super(null, "contestSet");
	}

	public final Segment2 getStep(int i)
	{
		return (Segment2) items.get(i);
	}

	public final void addStep(Track2 mark)
	{
		// Taken before the add, so it is the position the new step will have.
		int index = items.size();
		// a mark used by several steps is listened to once
		if (!usesMark(mark))
			mark.addChangeListener(this, false);
		items.add(new Segment2(mark, index));
		fireAdded(index, index);
		notifyChanged();
	}

	public final void removeStep(Segment2 step)
	{
		int index = items.indexOf(step);
		if (index < 0)
			return;
		// The removal is reported while the step is still in the list, at its old index.
		fireRemoved(index, index);
		items.remove(index);
		// The mark stops being listened to only when no remaining step uses it, matching the
		// single listen in addStep.
		if (!usesMark(step.mark))
			step.mark.removeChangeListener(this);
		// the following steps move up one place
		for (int i = index; i < items.size(); i++)
			getStep(i).setIndex(i);
		// Only the steps that moved are reported; removing the last step reports none.
		if (index < items.size())
			fireChanged(index, items.size() - 1);
		notifyChanged();
	}

	public final void clearSteps()
	{
		if (items.size() > 0)
		{
			fireRemoved(0, items.size() - 1);
			// This runs once per step, so a mark used by several steps is asked to drop the
			// listener once per step.
			for (int i = 0; i < items.size(); i++)
				getStep(i).mark.removeChangeListener(this);
			items.clear();
		}
		notifyChanged();
	}

	/**
	 * Clears the steps, the time limits and the wind flag.
	 */
	public final void reset()
	{
		clearSteps();
		timeBounds = false;
		startTime = -1;
		finishTime = -1;
		windSet = false;
		settingsChanged();
	}

	public final void setTimeBounds(boolean timeBounds)
	{
		this.timeBounds = timeBounds;
		settingsChanged();
	}

	public final void setStartTime(long startTime)
	{
		this.startTime = startTime;
		settingsChanged();
	}

	public final void setFinishTime(long finishTime)
	{
		this.finishTime = finishTime;
		settingsChanged();
	}

	public final void setWind(double wind)
	{
		this.wind = wind;
		// Unlike the other setters, this leaves windSet as it is and does not refresh the edit
		// panel.
		notifyChanged();
	}

	private boolean usesMark(Track2 mark)
	{
		for (int i = 0; i < items.size(); i++)
			if (getStep(i).mark == mark)
				return true;
		return false;
	}

	private void settingsChanged()
	{
		notifyChanged();
		if (editPanel != null)
			editPanel.execute();
	}

	/**
	 * A mark changed: every step using it is reported as changed.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		for (int i = 0; i < items.size(); i++)
			if (getStep(i).mark == e.getSource())
				fireChanged(i, i);
		notifyChanged();
	}
}
