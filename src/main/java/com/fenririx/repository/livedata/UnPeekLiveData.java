package com.fenririx.repository.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A MutableLiveData for one-off events: an observer gets only the values set after it was added,
 * never the value held at that moment. clear() drops the held value without telling anyone.
 * (Java, so that Kotlin callers keep the {@code value} property with setValue overridden.)
 */
public class UnPeekLiveData<T> extends MutableLiveData<T> {
    private int version;
    private boolean cleared;
    private boolean allowNullValue = true;
    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // LiveData itself passes the wrapper (owner destroyed, removeObservers), callers the original.
        Observer<? super T> wrapper = wrappers.remove(observer);
        if (wrapper == null) {
            wrappers.values().remove(observer);
            wrapper = observer;
        }
        super.removeObserver(wrapper);
    }

    @Override
    public void setValue(T value) {
        version++;
        cleared = false;
        super.setValue(value);
    }

    public void clear() {
        cleared = true;
        super.setValue(null);
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.get(observer);
        if (wrapper == null) {
            int[] seen = {version};
            wrapper = value -> {
                if (version > seen[0] && !cleared && (value != null || allowNullValue)) {
                    seen[0] = version;
                    observer.onChanged(value);
                }
            };
            wrappers.put(observer, wrapper);
        }
        return wrapper;
    }

    public static class Builder<T> {
        private boolean allowNullValue = true;

        public Builder<T> setAllowNullValue(boolean allow) {
            allowNullValue = allow;
            return this;
        }

        public UnPeekLiveData<T> create() {
            UnPeekLiveData<T> liveData = new UnPeekLiveData<>();
            liveData.allowNullValue = allowNullValue;
            return liveData;
        }
    }
}
