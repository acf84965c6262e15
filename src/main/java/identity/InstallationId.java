/*
 * Singleton wrapper around the Firebase Installations ID: load fetches the ID asynchronously and
 * caches it on the main thread, clear deletes the installation and empties the cache on success,
 * and get returns the cached value, which stays empty until a fetch succeeds. reset does nothing
 * and isResettable reports false.
 */
package identity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

import identifiers.IdProvider;
import identifiers.MainThreadRunner;

public class InstallationId implements IdProvider, MainThreadRunner {
    public static final InstallationId INSTANCE = new InstallationId();

    private String cachedValue = "";

    private InstallationId() {
    }

    @Override
    public void reset(Runnable onComplete, Runnable onError) {
    }

    // Clear the cached value
    private void clearValue(Runnable onComplete) {
        // Runs on the main thread after a successful delete; get then returns "" until the next
        // load.
        cachedValue = "";
        if (onComplete != null) {
            onComplete.run();
        }
    }

    // Handle deletion result
    private void onDeleteComplete(Runnable onComplete, Runnable onError, Task<Void> task) {
        if (task.isSuccessful()) {
            runOnMainThread(() -> clearValue(onComplete));
        } else {
            // A failed delete calls onError on the main thread and leaves the old ID cached.
            runOnMainThread(onError);
        }
    }

    // Store the result and notify completion
    private void storeResult(Task<String> task, Runnable onComplete) {
        cachedValue = task.getResult();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    // Handle fetch result
    private void onFetchComplete(Runnable onComplete, Runnable onError, Task<String> task) {
        if (task.isSuccessful()) {
            // Only a successful task is read here, since getResult on a failed task throws.
            runOnMainThread(() -> storeResult(task, onComplete));
        } else {
            runOnMainThread(onError);
        }
    }

    @Override
    public void load(Runnable onComplete, Runnable onError) {
        FirebaseInstallations.getInstance()
                .getId()
                .addOnCompleteListener((task) -> onFetchComplete(onComplete, onError, task));
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void clear(Runnable onComplete, Runnable onError) {
        FirebaseInstallations.getInstance()
                .delete()
                .addOnCompleteListener((task) -> onDeleteComplete(onComplete, onError, task));
    }

    @Override
    public boolean isResettable() {
        return false;
    }

    @Override
    public String get() {
        return cachedValue;
    }
}
