package unnamed;

import androidx.lifecycle.MutableLiveData;

/** A state shared by a page and its tabs; update sets it again (observers run even when it is the same). */
public class StateLiveData<T> extends MutableLiveData<T> {
    public void update(T value) {
        setValue(value);
    }
}
