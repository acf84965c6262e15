package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenririx.Logger;
import com.xiaomi.glgm.base.http.beans.RefBase;

/**
 * Opens a link: the app's own (games://com.xiaomi.glgm/...) inside the app, a web page in the
 * app's web screen, anything else with whatever app handles it. The ref travels with the link; the
 * app's own links say "back" false, so the older main screen stays under the page they open.
 */
public final class DeepLinkUtils {
    private DeepLinkUtils() {
    }

    public static boolean open(Context context, String link, RefBase ref) {
        if (TextUtils.isEmpty(link)) return false;
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            intent = new Intent().setClassName(context, "com.xiaomi.glgm.home.ui.BannerActivity").putExtra("extra_banner_url", link);
        } else if ("games".equals(uri.getScheme())) {
            intent.setPackage(context.getPackageName()).putExtra("back", false);
        }
        if (ref != null) intent.putExtra("refBase", ref);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn("DeepLinkUtils", "nothing opens " + link);
            return false;
        }
    }
}
