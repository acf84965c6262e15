package com.xiaomi.glgm.base.core;

import android.os.HandlerThread;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fenririx.play.ui.base.BaseDataBindingApplication;

import unnamed.ComponentAware;
import unnamed.ComponentManager;

/**
 * The older screens' application base: a component registry with a worker thread, filled by the
 * application (ComponentAware) on initComponents, and a network monitor switch.
 */
public abstract class CoreApplication extends BaseDataBindingApplication {
    public ComponentManager componentManager;

    public abstract HandlerThread createWorkerThread(String name);

    /** The registry; the application's components are put in on first use. */
    public synchronized ComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = new ComponentManager(this, createWorkerThread("components"));
            if (this instanceof ComponentAware) {
                ((ComponentAware) this).attachComponent(componentManager);
            }
        }
        return componentManager;
    }

    public void initComponents() {
        getComponentManager();
        startNetworkMonitor();
    }

    /** Takes the component of that class out of the registry. */
    public void replaceComponent(ComponentManager manager, Class<?> type) {
        manager.unregister(type);
    }

    public void dispose() {
        stopNetworkMonitor();
        if (this instanceof ComponentAware && componentManager != null) {
            ((ComponentAware) this).detachComponent(componentManager);
        }
    }

    public void startNetworkMonitor() {
    }

    public void stopNetworkMonitor() {
    }

    public boolean isBackground() {
        return !ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
