// Stand-in for Bukkit's PluginManager: keeps listeners and hands them the events that the server fires.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    public final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Object plugin) { listeners.add(listener); }

    /**
     * Handlers run in the order listeners were registered, where Bukkit orders them by
     * EventPriority.
     */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener l : new ArrayList<>(listeners))
            for (Method m : l.getClass().getDeclaredMethods())
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                    m.setAccessible(true);
                    m.invoke(l, event);
                }
    }
}
