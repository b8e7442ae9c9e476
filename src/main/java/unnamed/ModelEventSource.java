/*
 * Holds two Swing listener lists. Mark listeners receive range events coded by kind, and change
 * listeners receive plain ChangeEvents. Both are walked from the newest listener to the oldest.
 * Registering a mark listener, and by default a change listener, calls it once at once, so a new
 * listener starts in sync with the source. The listener Class objects are looked up lazily and
 * cached in static fields.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 *
 *	Source des différents évènements en utilisant des listeners.<br/>
 *
 */
public class ModelEventSource implements DataListener, ChangeSource
{
	public EventListenerList markListeners = new EventListenerList();
	public EventListenerList changeListeners = new EventListenerList();

	public final void addMarkListener(MarkListener t)
	{
		this.markListeners.add(markListenerClass == null ? (markListenerClass = MarkListener.class) : markListenerClass, t);
		// A new listener is told once, with kind 4 and indices 0 and 0, that everything changed.
		t.onAllChanged(new TripleIntEvent(this, 4, 0, 0));
	}

	public final void removeMarkListener(MarkListener t)
	{
		this.markListeners.remove(markListenerClass == null ? (markListenerClass = MarkListener.class) : markListenerClass, t);
	}

	public final void fireAdded(int from, int to)
	{
		dispatch(new TripleIntEvent(this, 1, from, to));
	}

	public final void fireRemoved(int from, int to)
	{
		dispatch(new TripleIntEvent(this, 2, from, to));
	}

	public final void fireChanged(int from, int to)
	{
		dispatch(new TripleIntEvent(this, 0, from, to));
	}

	public final void fireReloaded(int from, int to)
	{
		dispatch(new TripleIntEvent(this, 3, from, to));
	}

	/**
	 * Event codes map as 1 added, 0 changed, 2 removed and 3 reloaded; any other code is
	 * ignored.
	 */
	public final void dispatch(TripleIntEvent aEvent)
	{
		Object[] listeners = this.markListeners.getListenerList();

		// The listener array holds class and listener pairs, so it is stepped two at a time from
		// the end and the last listener added is called first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == (markListenerClass == null ? (markListenerClass = MarkListener.class) : markListenerClass))
			{
				MarkListener listener = (MarkListener)listeners[(i + 1)];

				// Kind 4 is sent only through onAllChanged at registration, so it reaches this
				// switch and no callback runs.
				switch (aEvent.kind)
				{
				case 1:
					listener.onItemsAdded(aEvent);
					break;
				case 0:
					listener.onItemsChanged(aEvent);
					break;
				case 2:
					listener.onItemsRemoved(aEvent);
					break;
				case 3:
					listener.onItemsReloaded(aEvent);
					break;
				case 4:
				}
			}
	}

	public final void fireReset()
	{
		Object[] listeners = this.markListeners.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == (markListenerClass == null ? (markListenerClass = MarkListener.class) : markListenerClass))
			{
				// The cast requires every registered mark listener to also be a FrameListener,
				// otherwise it throws. Each listener gets a fresh AppEvent.
				FrameListener listener = (FrameListener)listeners[(i + 1)];
				listener.onReset(new AppEvent(this));
			}
	}

	public final void addChangeListener(ChangeListener l)
	{
		addChangeListener(l, true);
	}

	public final void addChangeListener(ChangeListener l, boolean sendEvent)
	{
		// The ChangeListener class is resolved by name on first use and then cached. Passing false
		// for sendEvent skips the immediate stateChanged call.
		this.changeListeners.add(changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass, l);

		if (sendEvent)
			l.stateChanged(new ChangeEvent(this));
	}

	public final void removeChangeListener(ChangeListener l)
	{
		this.changeListeners.remove(changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass, l);
	}

	public final void notifyChanged()
	{
		Object[] listeners = this.changeListeners.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == (changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass))
				((ChangeListener)listeners[(i + 1)]).stateChanged(new ChangeEvent(this));
	}

	public static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes a NoClassDefFoundError with the lookup failure kept as its
			// cause.
			throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(e));
		}
	}

	/**
	 * These start null and are filled on first use by the add, remove and dispatch methods.
	 */
	public static Class markListenerClass;
	public static Class changeListenerClass;
}
