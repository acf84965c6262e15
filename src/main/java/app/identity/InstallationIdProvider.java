/*
 * Supplies the Firebase Installations id, held only in memory and empty until a fetch succeeds.
 * fetch and reset each start a Firebase task. The task's completion listener checks for success
 * and then hands dispatch either a store or clear step followed by the success callback, or the
 * failure callback. reset deletes the installation and clears the cached id once that succeeds;
 * after that, get returns whatever the next fetch obtains. Regenerate is not supported.
 */
package app.identity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

import identifier.IdProvider;
import identifier.IdSource;

public class InstallationIdProvider implements IdProvider, IdSource {
    public static final InstallationIdProvider INSTANCE = new InstallationIdProvider();
    private String id = "";

    private InstallationIdProvider() {
    }

    private void clearId(Runnable successCallback) {
        this.id = "";
        if (successCallback != null) {
            successCallback.run();
        }
    }

    private void onInstallationDeleted(Runnable successCallback, Runnable failureCallback, Task task) {
        // If deletion fails, the cached id is kept, because only the success path clears it.
        if (task.isSuccessful()) {
            dispatch(() -> clearId(successCallback));
        } else {
            dispatch(failureCallback);
        }
    }

    private void storeId(Task task, Runnable successCallback) {
        // getResult is only reached after onIdFetched has checked isSuccessful; calling it on a
        // failed task would throw.
        this.id = (String) task.getResult();
        if (successCallback != null) {
            successCallback.run();
        }
    }

    private void onIdFetched(Runnable successCallback, Runnable failureCallback, Task task) {
        if (task.isSuccessful()) {
            dispatch(() -> storeId(task, successCallback));
        } else {
            dispatch(failureCallback);
        }
    }

    @Override
    public void fetch(Runnable successCallback, Runnable failureCallback) {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> onIdFetched(successCallback, failureCallback, task));
    }

    @Override
    public boolean canReset() {
        return true;
    }

    @Override
    public void reset(Runnable successCallback, Runnable failureCallback) {
        FirebaseInstallations.getInstance().delete().addOnCompleteListener(task -> onInstallationDeleted(successCallback, failureCallback, task));
    }

    @Override
    public boolean canRegenerate() {
        return false;
    }

    @Override
    public void regenerate(Runnable successCallback, Runnable failureCallback) {
    }

    @Override
    public String get() {
        return this.id;
    }
}
