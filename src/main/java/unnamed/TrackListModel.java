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
		// The list is shared, not copied, so changes made by the source appear here before the
		// matching event.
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
	 * Pressed, dragged and released events become Swing added, removed and changed intervals.
	 */
	public final void onPressed(TripleIntEvent t)
	{
		fireIntervalAdded(this, t.firstIndex, t.lastIndex);
	}

	public final void onDragged(TripleIntEvent t)
	{
		fireIntervalRemoved(this, t.firstIndex, t.lastIndex);
	}

	public final void onReleased(TripleIntEvent t)
	{
		fireContentsChanged(this, t.firstIndex, t.lastIndex);
	}

	public final void onClicked(TripleIntEvent t)
	{
	}

	public final void onMoved(TripleIntEvent t)
	{
	}

	public final void onFrame(AppEvent e)
	{
	}
}
