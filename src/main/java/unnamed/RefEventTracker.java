package unnamed;

import com.fenririx.Logger;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.forum.module.post.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The older screens' event tracking: each event carries the page's ref ("where the user is"),
 * the refs it came from, and the position chain inside the page. Events go to the log and are
 * kept (the last 200) for whoever reads them; the older generation's analytics server is gone.
 */
public final class RefEventTracker {
    public static final List<String> recent = new ArrayList<>();
    private static String currentPage = "launcher";

    private RefEventTracker() {
    }

    public static synchronized void track(String event, RefBase ref, Map<String, String> params) {
        StringBuilder line = new StringBuilder(event);
        if (ref != null) {
            line.append(" ref=").append(ref.getRef()).append(" refs=").append(ref.getRefs());
            if (ref.getPosChain() != null) line.append(" chain=").append(ref.getPosChain());
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) line.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        recent.add(line.toString());
        if (recent.size() > 200) recent.remove(0);
        Logger.d("GLGM:Track", line.toString());
    }

    public static void track(String event, RefBase ref, Map<String, String> params, TrackExtra extra) {
        TrackParams all = TrackParams.create();
        if (params != null) all.putAll(params);
        if (extra != null) all.putAll(extra.trackParams());
        track(event, ref, all);
    }

    public static void track(String event, RefBase ref, Map<String, String> params, boolean once) {
        track(event, ref, params);
    }

    public static void trackEvent(String event) {
        track(event, null, null);
    }

    public static void trackPage(RefBase ref) {
        if (ref != null) currentPage = ref.getRef();
        track("PAGE_VIEW", ref, null);
    }

    public static void trackPage(RefBase ref, Object item) {
        if (ref != null) currentPage = ref.getRef();
        track("PAGE_VIEW", ref, itemParams("page", item));
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void trackClick(RefBase ref, String pos) {
        track("COUNT_ONLY_CLICK", ref, TrackParams.create().add("pos", pos));
    }

    public static void trackClick(RefBase ref, String pos, Object item) {
        track("COUNT_ONLY_CLICK", ref, itemParams(pos, item));
    }

    public static void trackExposure(RefBase ref, String pos, Object item) {
        track("COUNT_ONLY_VIEW", ref, itemParams(pos, item));
    }

    static TrackParams itemParams(String pos, Object item) {
        TrackParams p = TrackParams.create().add("pos", pos);
        if (item instanceof TrackExtra) p.putAll(((TrackExtra) item).trackParams());
        else if (item instanceof Post) p.add("docId", ((Post) item).getDocId()).add("reviewId", ((Post) item).getReviewId());
        return p;
    }

    /** The ref of the page a click opens: its own name, coming from the clicked page, one position deeper. */
    public static RefBase createRef(RefBase from, String pos, String ref) {
        RefBase next = new RefBase(ref, from != null ? from.getRef() : null);
        next.setPosChain(appendPosChain(from != null ? from.getPosChain() : null, pos));
        return next;
    }

    /** The position chain one click deeper: "a,b" and "c" give "a,b,c". */
    public static String appendPosChain(String chain, String pos) {
        return chain == null || chain.isEmpty() ? pos : chain + "," + pos;
    }

    /** The refs a page passes on: its own refs followed by its ref. */
    public static String joinRefs(String refs, String ref) {
        return refs == null || refs.isEmpty() ? ref : refs + "," + ref;
    }
}
