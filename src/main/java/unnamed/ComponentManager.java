package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older screens' component registry (one instance per class, looked up by class) and the
 * place to run work: post/postDelayed run on the main thread, runInBackground on the
 * application's worker thread.
 */
public class ComponentManager {
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler workerHandler;
    public final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    public ComponentManager(Context context, HandlerThread worker) {
        this.context = context;
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    public Context getContext() {
        return context;
    }

    public void register(Object component) {
        components.put(component.getClass(), component);
    }

    public void unregister(Class<?> type) {
        components.remove(type);
    }

    /** The registered component of that class, or of a subclass of it; null when none. */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        Object c = components.get(type);
        if (c == null) {
            for (Object o : components.values()) {
                if (type.isInstance(o)) return (T) o;
            }
        }
        return (T) c;
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMs) {
        mainHandler.postDelayed(r, delayMs);
    }

    public void runInBackground(Runnable r) {
        workerHandler.post(r);
    }
}
