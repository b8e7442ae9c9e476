package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A named series of items of the race data ("track", "map", "steps", "waypoint", "virtualRun").
 * Mark listeners get onItemsAdded for added items, onItemsRemoved for removed items (before they leave the
 * list, so the listener can still read them) and onItemsChanged for changed items; change listeners
 * are told after every change of the series or of one of its items.
 */
public class ItemList extends ModelEventSource implements ChangeListener
{
	public ArrayList items;
	public String name;
	private RaceData owner;

	public ItemList(RaceData owner, String name)
	{
		this.owner = owner;
		this.name = name;
		this.items = new ArrayList();
	}

	public final void add(Described u)
	{
		items.add(u);
		// The new item is always last, so the added event covers just that index.
		int index = items.size() - 1;
		u.addChangeListener(this, false);
		fireAdded(index, index);
		notifyChanged();
	}

	public final void removeItem(Described u)
	{
		int index = items.indexOf(u);
		// An item not in the list is ignored, and no event is sent.
		if (index < 0)
			return;
		// Listeners read the removed item at the event's index, so the event goes first.
		fireRemoved(index, index);
		items.remove(index);
		u.removeChangeListener(this);
		if (owner != null)
			owner.removeFromReplay(u);
		notifyChanged();
	}

	/**
	 * Removes every item, the last one first.
	 */
	public void reset()
	{
		// Going from the end, item i is still at index i when its turn comes, as only later items
		// have gone.
		for (int i = items.size() - 1; i >= 0; i--)
			removeItem((Described) items.get(i));
	}

	/**
	 * One of the items changed.
	 */
	public void stateChanged(ChangeEvent e)
	{
		int index = items.indexOf(e.getSource());
		fireChanged(index, index);
		notifyChanged();
	}
}
