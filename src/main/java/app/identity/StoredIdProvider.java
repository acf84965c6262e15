/*
 * Holds an id stored under the "M_ID" key in PrefHelper. fetch reloads it synchronously,
 * defaulting to an empty string, and hands the success callback to dispatch. setId updates memory
 * and storage together. Reset and regenerate are not supported.
 */
package app.identity;

import com.fenririx.play.helper.PrefHelper;

import identifier.IdProvider;
import identifier.IdSource;

public class StoredIdProvider implements IdProvider, IdSource {
    public static final StoredIdProvider INSTANCE = new StoredIdProvider();
    private String id = "";

    private StoredIdProvider() {
    }

    @Override
    public void fetch(Runnable successCallback, Runnable failureCallback) {
        this.id = PrefHelper.INSTANCE.getString("M_ID", "");
        dispatch(successCallback);
    }

    @Override
    public boolean canReset() {
        return false;
    }

    @Override
    public void reset(Runnable successCallback, Runnable failureCallback) {
    }

    @Override
    public boolean canRegenerate() {
        return false;
    }

    @Override
    public void regenerate(Runnable successCallback, Runnable failureCallback) {
    }

    public void refresh() {
        fetch((Runnable) null, (Runnable) null);
    }

    @Override
    public String get() {
        return this.id;
    }

    /**
     * get returns the new id at once, with no fetch needed.
     */
    public void setId(String id) {
        this.id = id;
        PrefHelper.INSTANCE.putString("M_ID", id);
    }
}
