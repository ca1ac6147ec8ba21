package com.torlerel.rt.core;

import com.torlerel.rt.core.msg.Messaging;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of loaded components. Messages and timers are delivered by {@link Messaging}.
 */
public final class Runtime {
    private static final String TAG = "Runtime";

    private static final List<Component> sComponents = new ArrayList<>();
    private static int sNextHandle = 1;
    private static volatile Component sLoading = null;

    private Runtime() {
    }

    /**
     * Registers c under its mCompId and calls its onLoad at once, on the calling thread. A
     * component whose onLoad throws is refused (not registered).
     */
    public static void load(Component c) {
        synchronized (sComponents) {
            c.mHandle = sNextHandle++;
            sComponents.add(c);
        }
        sLoading = c;
        try {
            c.onLoad();
            Trace.d(TAG, "loaded " + c.mCompId);
        } catch (RuntimeException e) {
            Trace.e(TAG, "load of " + c.mCompId + " refused", e);
            synchronized (sComponents) {
                sComponents.remove(c);
            }
        } finally {
            sLoading = null;
        }
    }

    /** @return the loaded component named name (the last one loaded under it), or null */
    public static Component getComponent(String name) {
        synchronized (sComponents) {
            for (int i = sComponents.size() - 1; i >= 0; i--) {
                if (sComponents.get(i).mCompId.equals(name)) {
                    return sComponents.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Stops timers and messaging threads, then calls onShutdown of every component in reverse
     * load order and empties the registry.
     */
    public static void shutdown() {
        Messaging.stop();
        List<Component> comps = getComponents();
        for (int i = comps.size() - 1; i >= 0; i--) {
            try {
                comps.get(i).onShutdown();
            } catch (RuntimeException e) {
                Trace.e(TAG, "shutdown of " + comps.get(i).mCompId + " failed", e);
            }
        }
        synchronized (sComponents) {
            sComponents.clear();
        }
    }

    /** @return the loaded components in load order (a copy) */
    public static List<Component> getComponents() {
        synchronized (sComponents) {
            return new ArrayList<>(sComponents);
        }
    }

    /** @return the component whose onLoad is running, or null; timers and threads started then belong to it */
    public static Component getLoadingComponent() {
        return sLoading;
    }

    /** @return the handle that names c in {@link com.torlerel.rt.core.msg.ETFMessage}s; 0 if not loaded */
    public static int getHandle(Component c) {
        return c.mHandle;
    }
}
