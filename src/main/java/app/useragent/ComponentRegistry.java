/*
 * Holds one process-wide set of components that UserAgentProvider reads. getInstance creates it on
 * first use, using double-checked locking on the volatile field.
 */
package app.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ComponentRegistry {
    private static volatile ComponentRegistry instance;
    private final Set components = new HashSet();

    ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        ComponentRegistry registry = instance;
        if (registry == null) {
            synchronized (ComponentRegistry.class) {
                registry = instance;
                if (registry == null) {
                    registry = new ComponentRegistry();
                    instance = registry;
                }
            }
        }
        return registry;
    }

    Set getComponents() {
        synchronized (this.components) {
            // Returns a read-only view, not a copy, so later changes to the backing set show
            // through.
            return Collections.unmodifiableSet(this.components);
        }
    }
}
