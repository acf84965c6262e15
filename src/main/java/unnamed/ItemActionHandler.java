package unnamed;

import com.xiaomi.glgm.base.http.beans.RefBase;

/** What a tap on a list item does with the item, given the ref of the page it opens. */
public interface ItemActionHandler<T> {
    void handle(T item, RefBase ref);
}
