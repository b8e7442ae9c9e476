/*
 * Holds two Swing listener lists and notifies them on demand. One list receives ChangeEvents and
 * the other receives ValueChangeEvents, which must subclass ChangeEvent to be passed to
 * stateChanged. Adding a listener calls it once right away, and both lists share one cached
 * ChangeListener class key.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Central broadcaster for state changes, with two separate listener lists:
 * one notified with ChangeEvent, the other with ValueChangeEvent.
 */
public class ChangeBroadcaster {
    public EventListenerList listeners;
    public EventListenerList otherListeners;

    public ChangeBroadcaster() {
        this.listeners = new EventListenerList();
        this.otherListeners = new EventListenerList();
    }

    public final void addChangeListener(ChangeListener l) {
        listeners.add(changeListenerClass == null
            ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener"))
            : changeListenerClass,
            l);
        // The new listener gets an immediate event so it can sync with the current state without
        // waiting for the next fire.
        l.stateChanged(new ChangeEvent(this));
    }

    public final void addListener(ChangeListener l) {
        otherListeners.add(changeListenerClass == null
            ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener"))
            : changeListenerClass,
            l);
        l.stateChanged(new ValueChangeEvent(this));
    }

    public final void fireStateChanged() {
        Object[] listenerList = listeners.getListenerList();
        // EventListenerList stores alternating class and listener entries, so stepping back by 2
        // from length-2 visits each pair, last added first.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            // Compares by identity against the same cached Class that was used when adding, so
            // only entries added under that key match.
            if (listenerList[i] == (changeListenerClass == null
                ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener"))
                : changeListenerClass)) {
                ((ChangeListener) listenerList[i + 1]).stateChanged(new ChangeEvent(this));
            }
        }
    }

    public final void fireOtherStateChanged() {
        Object[] listenerList = otherListeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == (changeListenerClass == null
                ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener"))
                : changeListenerClass)) {
                ((ChangeListener) listenerList[i + 1]).stateChanged(new ValueChangeEvent(this));
            }
        }
    }

    public static Class changeListenerClass;

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException x) {
            // A missing class becomes an unchecked error that carries the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }
}
