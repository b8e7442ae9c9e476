/*
 * Swing list model over an ItemList. It turns that list's added, removed and changed events into
 * Swing interval events, and it ignores reloads, full changes and resets. Size and elements are
 * read straight from the source's list.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public final class TrackListModel extends AbstractListModel implements MarkListener
{
	private ItemList source;
	private ArrayList items;

	public TrackListModel(ItemList source)
	{
		this.source = source;
		// The field holds the source's own list rather than a copy, so the model always shows the
		// source's current contents.
		this.items = this.source.items;
		this.source.addMarkListener(this);
	}

	public final int getSize()
	{
		return this.items.size();
	}

	public final Object getElementAt(int index)
	{
		return this.items.get(index);
	}

	/**
	 * Added, removed and changed events become Swing added, removed and changed intervals.
	 */
	public final void onItemsAdded(TripleIntEvent t)
	{
		fireIntervalAdded(this, t.firstIndex, t.lastIndex);
	}

	public final void onItemsRemoved(TripleIntEvent t)
	{
		fireIntervalRemoved(this, t.firstIndex, t.lastIndex);
	}

	public final void onItemsChanged(TripleIntEvent t)
	{
		fireContentsChanged(this, t.firstIndex, t.lastIndex);
	}

	public final void onItemsReloaded(TripleIntEvent t)
	{
	}

	public final void onAllChanged(TripleIntEvent t)
	{
	}

	public final void onReset(AppEvent e)
	{
	}
}
