/*
 * Plain holder for one page of list results: the page number, the items, and whether more pages
 * follow.
 */
package com.xiaomi.glgm.base.http;

import java.util.List;

import androidx.annotation.Keep;

/**
 * 数据结构类
 */
@Keep
public class ListDataWithFlag<T> {
    public boolean hasMore;
    public List<T> list;
    public int page;

    public boolean getHasMore() {
        return hasMore;
    }

    public List<T> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String toString() {
        // Prints only the list size, or "null" when no list is set, so logging a large page never
        // dumps its items.
        return "ListData{" +
            "page=" + page +
            ", hasMore=" + hasMore +
            ", list=" + (list != null ? list.size() : "null") +
            '}';
    }
}
