package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for the Bukkit API (stubs/): hands each event to the registered @EventHandler methods
 * that take it, by priority.
 */
public class PluginManager {

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * The plugin is ignored, while Bukkit refuses a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                handlers.add(new Handler(listener, m, h));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
    }

    /**
     * Only disables, while Bukkit also unregisters the plug-in's handlers and cancels its tasks.
     */
    public void disablePlugin(Plugin plugin) {
        plugin.setEnabled(false);
    }

    /**
     * LOWEST first; a handler that ignores cancelled events is skipped once the event is
     * cancelled.
     */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || (event.isCancelled() && h.annotation.ignoreCancelled())) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException ex) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + h.method, ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static final class Handler {

        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Listener listener, Method method, EventHandler annotation) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
