/*
 * Keeps the set of red dots that are on, guarded by the instance's lock. Each time a dot actually
 * turns on or off, every registered listener is told the dot's type.
 */
package com.elbebex.core.manager;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which red dots are shown; listeners hear of each change.
 */
public final class RedDotManager {
    public enum DotType {
        DISCOVERY_APPBOX, DISCOVERY_RECOMMEND
    }

    public interface StateListener {
        void onRedDotChanged(DotType type);
    }

    private static final RedDotManager INSTANCE = new RedDotManager();

    private final Set<DotType> shown = EnumSet.noneOf(DotType.class);
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isShown(DotType type) {
        return shown.contains(type);
    }

    public void show(DotType type) {
        set(type, true);
    }

    public void clear(DotType type) {
        set(type, false);
    }

    private void set(DotType type, boolean on) {
        boolean changed;
        synchronized (this) {
            // add and remove return false when nothing changed, so showing a shown dot or clearing
            // a cleared one notifies no one.
            changed = on ? shown.add(type) : shown.remove(type);
        }
        // Listeners run after the lock is released, on the caller's thread.
        if (changed) {
            for (StateListener l : listeners) {
                l.onRedDotChanged(type);
            }
        }
    }

    public void addListener(StateListener listener) {
        // A listener added twice is held, and notified, only once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }
}
