/*
 * Singleton that caches an ID stored under the "M_ID" preference key: saveId writes both the cache
 * and the preference, and load or reload reads it back, giving "" when nothing was saved.
 */
package identity;

import com.fenririx.play.helper.PrefHelper;

import identifiers.IdProvider;
import identifiers.MainThreadRunner;

public class MachineId implements IdProvider, MainThreadRunner {
    public static final MachineId INSTANCE = new MachineId();

    private String cachedId = "";

    private MachineId() {
    }

    @Override
    public void reset(Runnable onComplete, Runnable onError) {
    }

    @Override
    public void load(Runnable onComplete, Runnable onError) {
        cachedId = PrefHelper.instance.getString("M_ID", "");
        runOnMainThread(onComplete);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void clear(Runnable onComplete, Runnable onError) {
    }

    @Override
    public boolean isResettable() {
        return false;
    }

    public void reload() {
        load(null, null);
    }

    @Override
    public String get() {
        return cachedId;
    }

    public void saveId(String id) {
        // Setting the cache too means get sees the new ID at once, without a reload.
        cachedId = id;
        PrefHelper.instance.putStringValue("M_ID", id);
    }
}
