/*
 * When run, looks up the ServiceModule from the ComponentManager and runs it. A missing module is
 * skipped, and after dispose, run does nothing.
 */
package unnamed;

/** The update job's work: the self-update of the application's ServiceModule. */
public class UpdatePresenter implements Runnable, CancellableTask {
    public final ComponentManager manager;
    public boolean disposed;

    public UpdatePresenter(ComponentManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ServiceModule module = manager.get(ServiceModule.class);
        if (module != null && !disposed) module.run();
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
