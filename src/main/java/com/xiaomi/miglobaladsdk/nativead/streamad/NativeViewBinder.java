/*
 * Immutable set of resource ids describing a native ad layout, built once through Builder and then
 * read by AdRenderer and NativeViewHolder. Only layoutId is required. Every other id stays 0
 * unless set, and NativeViewHolder.find treats a 0 id as a part the layout does not have. The only
 * mutable state is the fallback error text, which can be set after build.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

/** A native ad layout and the ids of its parts. */
public class NativeViewBinder {
    /**
     * AdRenderer.createAdView inflates this layout with no parent.
     */
    public final int layoutId;
    /**
     * NativeViewHolder looks this up as the registered main view and uses the inflated root when
     * it is not found.
     */
    public final int parentId;
    public final int titleId;
    public final int summaryId;
    public final int mediaId;
    public final int iconId;
    public final int callToActionId;
    public final int dislikeId;
    public final int adChoicesContainerId;
    public final int yandexAdId;
    /**
     * AdRenderer searches for this id inside the media container and detaches it before refilling
     * the media, then adds it back.
     */
    public final int extraContainerId;
    public final int dislikeAdContainerId;
    public final int ydAdContainerId;
    private String errorInfo;

    /**
     * Package-private, so instances come only from Builder.build, which copies each field.
     */
    NativeViewBinder(Builder b) {
        layoutId = b.layoutId;
        parentId = b.parentId;
        titleId = b.titleId;
        summaryId = b.summaryId;
        mediaId = b.mediaId;
        iconId = b.iconId;
        callToActionId = b.callToActionId;
        dislikeId = b.dislikeId;
        adChoicesContainerId = b.adChoicesContainerId;
        yandexAdId = b.yandexAdId;
        extraContainerId = b.extraContainerId;
        dislikeAdContainerId = b.dislikeAdContainerId;
        ydAdContainerId = b.ydAdContainerId;
    }

    /** Why the style fell back (for example to the local config), for reporting. */
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public static final class Builder {
        /**
         * Final and set in the constructor: a binder cannot be built without a layout.
         */
        private final int layoutId;
        private int parentId;
        private int titleId;
        private int summaryId;
        private int mediaId;
        private int iconId;
        private int callToActionId;
        private int dislikeId;
        private int adChoicesContainerId;
        private int yandexAdId;
        private int extraContainerId;
        private int dislikeAdContainerId;
        private int ydAdContainerId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder parentId(int id) { parentId = id; return this; }
        public Builder titleId(int id) { titleId = id; return this; }
        public Builder summaryId(int id) { summaryId = id; return this; }
        public Builder mediaId(int id) { mediaId = id; return this; }
        public Builder iconId(int id) { iconId = id; return this; }
        public Builder callToActionId(int id) { callToActionId = id; return this; }
        public Builder dislikeId(int id) { dislikeId = id; return this; }
        public Builder adChoicesContainerId(int id) { adChoicesContainerId = id; return this; }
        public Builder yandexAdId(int id) { yandexAdId = id; return this; }
        /**
         * Sets extraContainerId, which is read by extraContentViewAdd and NativeViewHolder.
         */
        public Builder extraContainerID(int id) { extraContainerId = id; return this; }
        public Builder dislikeAdContainerId(int id) { dislikeAdContainerId = id; return this; }
        public Builder ydAdContainer(int id) { ydAdContainerId = id; return this; }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
