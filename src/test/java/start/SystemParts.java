package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.app.Application;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.IMServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import config.ServerConfig;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.Request;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * The system's parts of the start command's host: the document picker that answers the app's
 * {@code GET_CONTENT} with a file the run names ({@code pick:FILE}), the media provider behind it,
 * the system's pages the app opens (the share sheet, the unknown-sources setting, the package
 * installer) and another app's activity, each shown as its screen,
 * the app data wipe that ends the app's process ({@code ActivityManager.clearApplicationUserData}),
 * a finger that scrolls a list ({@code scroll:ID}), the phone's global search that asks the app's
 * suggestion provider ({@code search:WORD}), the page script that calls the JavaScript
 * interface of the window's web page ({@code js:METHOD(ARG,...)}) and another player on a phone of
 * their own, who asks the user to be friends ({@code request:ACCOUNT}) or enters a game's match room
 * ({@code join:GAME=ACCOUNT}).
 */
final class SystemParts {
    private static Activity pickerFrom;
    private static Intent pickerIntent;
    private static boolean ended;
    private static int stepIndex;
    private static int shots;
    /** The other players' phones: an IM client each, logged in as that player. */
    private static final java.util.Map<String, IMServer.Client> phones = new java.util.HashMap<>();

    private SystemParts() {
    }

    /** Installs the system's document picker and media provider. */
    static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // The system's pages, each in its own package, answering the intents a phone's do.
        page(new ComponentName("com.android.intentresolver", ShareSheet.class.getName()), new IntentFilter(Intent.ACTION_CHOOSER));
        IntentFilter sources = new IntentFilter(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        sources.addDataScheme("package");
        page(new ComponentName("com.android.settings", UnknownSources.class.getName()), sources);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataScheme("content");
        apk.addDataScheme("file");
        apk.addDataType("application/vnd.android.package-archive");
        page(new ComponentName("com.android.packageinstaller", Installer.class.getName()), apk);
        page(new ComponentName("com.android.quicksearchbox", GlobalSearch.class.getName()), new IntentFilter(SearchManager.INTENT_ACTION_GLOBAL_SEARCH));
    }

    private static void page(ComponentName page, IntentFilter filter) {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    /**
     * True when the system answers this intent that an activity started: the picker opens. An activity
     * of another package (a system page, another app's) is shown by a page of the host: the intent is
     * pointed at it and the host starts it. As on Android, a request for a result that starts in a new
     * task ({@code FLAG_ACTIVITY_NEW_TASK}) is answered {@code RESULT_CANCELED} at once.
     */
    static boolean opens(Activity from, Intent intent) {
        int request = -1;
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (asked.intent == intent) {
                request = asked.requestCode;
                break;
            }
        }
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            pickerFrom = from;
            pickerIntent = intent;
            System.out.println("== the system's picker is open for " + intent.getType() + " (pick:FILE picks)");
            return true;
        }
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ComponentName target = info != null ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name) : intent.getComponent();
        if (target == null || target.getPackageName().equals(app.getPackageName())) return false;
        boolean newTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        if (request >= 0 && newTask) {
            System.out.println("== " + target.flattenToShortString() + " starts in a new task: the request for its result is answered RESULT_CANCELED at once");
            shadowOf(from).callOnActivityResult(request, Activity.RESULT_CANCELED, null);
        }
        Page.opened = target;
        Page.asker = request >= 0 && !newTask ? from : null;
        Page.request = request;
        if (!target.getClassName().startsWith(SystemParts.class.getName() + "$")) {
            System.out.println("== another app's activity starts: " + target.flattenToShortString() + " (shown as its screen)");
            target = new ComponentName(target.getPackageName(), AnotherApp.class.getName());
        }
        intent.setComponent(target);
        return false;
    }

    /** Runs a step of the system's parts; false when the step is none of theirs. */
    static boolean step(String step, View root) throws Exception {
        if (step.startsWith("pick:")) {
            pick(new File(step.substring(5)));
        } else if (step.startsWith("scroll:")) {
            String[] kv = step.substring(7).split("=", 2);
            scroll(root, kv[0], kv.length > 1 ? Integer.parseInt(kv[1]) : 1);
        } else if (step.startsWith("js:")) {
            js(root, step.substring(3));
        } else if (step.startsWith("request:")) {
            request(step.substring(8));
        } else if (step.startsWith("join:")) {
            String[] kv = step.substring(5).split("=", 2);
            join(kv[0], kv[1]);
        } else if (step.startsWith("search:")) {
            search(step.substring(7));
        } else if (step.startsWith("network:")) {
            network(step.equals("network:on"));
        } else {
            return false;
        }
        return true;
    }

    /** True while the phone has no connection (network:off): web pages fail to load (PageShadow). */
    static boolean offline;
    private static String host;
    private static Network network;
    private static NetworkInfo info;

    /**
     * The phone's connection goes (network:off) or comes back (network:on): the connectivity service
     * reports it (its broadcast, and onLost/onAvailable to the callbacks), and meanwhile the app's
     * requests, which its server setting sends to this machine, find no server (port 1).
     */
    private static void network(boolean on) {
        if (on != offline) return;
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = Shadow.extract(manager);
        SharedPreferences config = app.getSharedPreferences("server_config", Application.MODE_PRIVATE);
        if (on) {
            shadow.setActiveNetworkInfo(info);
            config.edit().putString("host", host).commit();
        } else {
            network = manager.getActiveNetwork();
            info = manager.getActiveNetworkInfo();
            host = ServerConfig.host.get();
            shadow.setActiveNetworkInfo(null);
            config.edit().putString("host", "http://127.0.0.1:1").commit();
        }
        shadow.setDefaultNetworkActive(on);
        offline = !on;
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            if (on) callback.onAvailable(network); else callback.onLost(network);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        System.out.println("== the phone's connection is " + (on ? "back" : "off"));
    }

    /**
     * Another player (an account of the IM stand-in) asks the app's user to be friends from their own
     * phone: a client of their own, logged in as them, applies to the account the app's client is logged in as.
     */
    private static void request(String player) {
        String user = NIMClient.getService(V2NIMLoginService.class).getLoginUser();
        if (user == null) throw new IllegalStateException("the app is not logged in to IM (a registered player is)");
        IMServer.Client phone = phones.computeIfAbsent(player, p -> NIMClient.newClient());
        phone.login(player, "phone-of-" + player, null, null, null);
        phone.addFriend(user, V2NIMFriendAddParams.V2NIMFriendAddParamsBuilder.builder(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_APPLY).build(),
                ok -> System.out.println("== " + player + " asked " + user + " to be friends, from their own phone"),
                e -> System.out.println("== " + player + "'s friend request to " + user + " failed: " + e.desc));
    }

    /** As the picker shows what is on the phone, the file is copied to the shared Pictures (or Movies) folder and answered with its media item. */
    private static void pick(File file) throws Exception {
        if (pickerIntent == null) throw new IllegalStateException("no picker is open");
        String type = URLConnection.guessContentTypeFromName(file.getName());
        String wanted = pickerIntent.getType() != null ? pickerIntent.getType() : "*/*";
        if (type == null || !ClipDescription.compareMimeTypes(type, wanted)) {
            throw new IllegalArgumentException("the picker shows " + wanted + " only, not " + file);
        }
        boolean video = type.startsWith("video/");
        File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File copy = new File(dir, file.getName());
        dir.mkdirs();
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Media.files.add(copy);
        Uri uri = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Media.files.size());
        System.out.println("== picked " + uri + " (" + copy + ")");
        Intent answer = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent request = pickerIntent;
        pickerIntent = null;
        shadowOf(pickerFrom).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Back while the picker is open: it closes and the app hears RESULT_CANCELED, as on a phone. False when no picker is open. */
    static boolean back() {
        if (pickerIntent == null) return false;
        Intent request = pickerIntent;
        pickerIntent = null;
        System.out.println("== the system's picker is closed (nothing picked)");
        shadowOf(pickerFrom).receiveResult(request, Activity.RESULT_CANCELED, null);
        return true;
    }

    /**
     * The phone's global search (a system app holding GLOBAL_SEARCH) asks the app's provider for WORD from a
     * thread of its own, as the provider blocks while its loader answers (the main looper runs meanwhile), then
     * shows the rows as its page.
     */
    private static void search(String word) throws Exception {
        Uri uri = Uri.parse("content://com.xiaomi.glgm.searchable/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(word));
        Cursor[] answer = new Cursor[1];
        Thread asker = new Thread(() -> answer[0] = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null), "GlobalSearch");
        asker.start();
        while (asker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            asker.join(10);
        }
        GlobalSearch.rows.clear();
        for (Cursor c = answer[0]; c != null && c.moveToNext(); ) {
            GlobalSearch.rows.add(new String[] {c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                    c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)),
                    c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)),
                    c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))});
        }
        if (answer[0] != null) answer[0].close();
        System.out.println("== global search asked " + uri + ": " + (answer[0] == null ? "no cursor" : GlobalSearch.rows.size() + " rows"));
        RuntimeEnvironment.getApplication().startActivity(new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH)
                .putExtra(SearchManager.QUERY, word).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A finger swipes the list (the first that shows with this id) toward its end, or its start for a negative count, and lifts. */
    private static void scroll(View root, String id, int swipes) {
        View list = Start.Host.find(root, id);
        if (list == null) throw new IllegalArgumentException("no list shows " + id);
        Rect r = new Rect();
        for (int n = 0; n < Math.abs(swipes); n++) {
            list.getGlobalVisibleRect(r);
            float x = r.exactCenterX();
            float from = r.top + r.height() * (swipes > 0 ? 0.8f : 0.2f);
            float by = r.height() * 0.6f * Integer.signum(swipes);
            long down = SystemClock.uptimeMillis();
            touch(list, down, MotionEvent.ACTION_DOWN, x, from);
            for (int i = 1; i <= 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                touch(list, down, MotionEvent.ACTION_MOVE, x, from - by * i / 10);
            }
            touch(list, down, MotionEvent.ACTION_UP, x, from - by);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    static void touch(View list, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        list.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The page's script calls METHOD(ARG,...) of a JavaScript interface the window's page holds, on the WebView's bridge thread. */
    private static void js(View root, String call) throws Exception {
        WebView page = lastPage(root);
        if (page == null) throw new IllegalArgumentException("no web page in the window");
        String name = call.substring(0, call.indexOf('('));
        List<String> args = args(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
        for (Object bridge : ((PageShadow) Shadow.extract(page)).interfaces.values()) {
            for (Method m : bridge.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.size() || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) values[i] = value(args.get(i), m.getParameterTypes()[i]);
                Object[] result = new Object[1];
                Thread thread = new Thread(() -> {
                    try {
                        result[0] = m.invoke(bridge, values);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                System.out.println("== js " + name + " returned " + result[0]);
                return;
            }
        }
        throw new IllegalArgumentException("the page's interfaces have no " + name + " taking " + args.size());
    }

    /**
     * Another player opens the game on a phone of their own, as the app does: the game center gives
     * its match room, the player signs in to IM, asks for the room's link addresses and enters it (the
     * stand-in's matching service queues them and groups them with a waiting player).
     */
    private static void join(String gameId, String account) throws Exception {
        String host = ServerConfig.host.get();
        String roomId;
        try (InputStream in = new URL(host + "/gamecenter/v2/getGame?gameUid=" + gameId).openStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject game = answer.has("data") ? answer.getAsJsonObject("data").getAsJsonArray("docs").get(0).getAsJsonObject() : null;
            if (game == null || !game.has("roomId") || game.get("roomId").isJsonNull()) throw new IllegalArgumentException("no multiplayer game " + gameId);
            roomId = game.get("roomId").getAsString();
        }
        IMServer.Client phone = phones.computeIfAbsent(account, p -> NIMClient.newClient());
        V2NIMChatroomClient room = V2NIMChatroomClient.newInstance();
        V2NIMFailureCallback failed = e -> System.out.println("== " + account + " could not enter " + roomId + ": " + e.desc);
        phone.login(account, "phone-of-" + account, null, signedIn -> phone.getChatroomLinkAddress(roomId, links -> room.enter(roomId,
                V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder((r, a) -> links).withAccountId(account).withToken("phone-of-" + account).build(),
                entered -> System.out.println("== " + account + " entered the match room " + roomId + " from their phone"), failed), failed), failed);
    }

    /** The last WebView in the window, shown or not (a page behind the match screen still runs its script). */
    private static WebView lastPage(View v) {
        WebView page = v instanceof WebView ? (WebView) v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView inner = lastPage(((ViewGroup) v).getChildAt(i));
            if (inner != null) page = inner;
        }
        return page;
    }

    /** Arguments split at commas outside quotes; a quoted one loses its quotes, and a bare null is null. */
    private static List<String> args(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        boolean quoted = false;
        for (char ch : (text + ",").toCharArray()) {
            if (quote != 0 && ch == quote) {
                quote = 0;
            } else if (quote == 0 && (ch == '"' || ch == '\'')) {
                quote = ch;
                quoted = true;
            } else if (quote == 0 && ch == ',') {
                if (quoted || arg.length() > 0) out.add(!quoted && arg.toString().equals("null") ? null : arg.toString());
                arg.setLength(0);
                quoted = false;
            } else {
                arg.append(ch);
            }
        }
        return out;
    }

    private static Object value(String arg, Class<?> type) {
        if (arg == null || type == String.class || type == Object.class) return arg;
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        double number = Double.parseDouble(arg);
        if (type == int.class || type == Integer.class) return (int) number;
        if (type == long.class || type == Long.class) return (long) number;
        if (type == float.class || type == Float.class) return (float) number;
        return number;
    }

    /** Called before each screen is printed (SHOT screens so far): true once the app's process has ended. */
    static boolean ended(int shot) {
        shots = shot;
        return ended();
    }

    /**
     * After the app asked the system to clear its data, the app's data directories are wiped and
     * its process is ended (no activity hears of it); the next start is a new process.
     */
    private static boolean ended() {
        if (!ended && shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).isApplicationUserDataCleared()) {
            ended = true;
            Application app = RuntimeEnvironment.getApplication();
            delete(app.getDataDir());
            delete(app.getExternalFilesDir(null).getParentFile());
            System.out.println("== the system cleared the app's data and ended its process");
        }
        return ended;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        file.delete();
    }

    /**
     * Called before each step: once the process has ended, {@code restart} starts the app in a new
     * process (the steps after it go there) and ends this one; a {@code wait:} just passes.
     */
    static boolean endsBefore(String step, List<String> steps) {
        stepIndex++;
        if (!ended()) return false;
        if (step.equals("restart")) {
            System.out.println("== step restart");
            System.setProperty("start.shot", String.valueOf(shots));
            System.setProperty("start.args", String.join("\n", steps.subList(stepIndex, steps.size())));
            System.setProperty("start.process", "new");
            return true;
        }
        if (!step.startsWith("wait:")) throw new IllegalStateException("the app's process has ended (restart starts it)");
        return false;
    }

    /** The next process of the app: a new sandbox (its classes, statics and data directories new). */
    static final class Process extends RobolectricTestRunner {
        private Process(Class<?> host) throws InitializationError {
            super(host, defaultInjector().build());
        }

        /** The new process's run when the last one ended for a restart, else null. */
        static Request next(Class<?> host) {
            if (System.clearProperty("start.process") == null) return null;
            System.out.println("== new process");
            try {
                return Request.runner(new Process(host));
            } catch (InitializationError e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A page of the system (or of another app) on the screen, drawn by the host: back closes it, and
     * what it answers reaches the activity that asked for it (onActivityResult) as it goes.
     */
    public static class Page extends Activity {
        static ComponentName opened;
        static Activity asker;
        static int request;
        ComponentName shows;
        private Activity caller;
        private int requestCode;
        int result = RESULT_CANCELED;
        LinearLayout page;

        @Override
        protected void onCreate(Bundle state) {
            setTheme(seeThrough() ? android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar : android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            super.onCreate(state);
            shows = opened;
            caller = asker;
            requestCode = request;
            asker = null;
            page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setPadding(48, 48, 48, 48);
            page.setBackgroundColor(Color.WHITE);
            setContentView(page);
        }

        /** The share sheet and the installer show over the app, as a phone's do. */
        boolean seeThrough() {
            return false;
        }

        void text(String text) {
            TextView view = new TextView(this);
            view.setText(text);
            view.setPadding(0, 24, 0, 24);
            page.addView(view);
        }

        void button(String text, View.OnClickListener click) {
            Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(click);
            page.addView(button);
        }

        @Override
        public void onBackPressed() {
            finish();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (caller != null && !caller.isDestroyed()) shadowOf(caller).callOnActivityResult(requestCode, result, null);
        }
    }

    /** The system's share sheet ({@code ACTION_CHOOSER}): what is shared, its text, subject and type. */
    public static class ShareSheet extends Page {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            Intent shared = getIntent().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            CharSequence title = getIntent().getCharSequenceExtra(Intent.EXTRA_TITLE);
            text(title != null ? title.toString() : "Share");
            if (shared == null) return;
            if (shared.getStringExtra(Intent.EXTRA_SUBJECT) != null) text(shared.getStringExtra(Intent.EXTRA_SUBJECT));
            if (shared.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) text(shared.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
            text(shared.getType());
        }

        @Override
        boolean seeThrough() {
            return true;
        }
    }

    /** Settings' "Install unknown apps" page of the app the intent names: its switch grants the install permission, and the page answers RESULT_OK once turned on. */
    public static class UnknownSources extends Page {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            text("Install unknown apps");
            text(getIntent().getData().getSchemeSpecificPart());
            Switch allow = new Switch(this);
            allow.setText("Allow from this source");
            allow.setChecked(getPackageManager().canRequestPackageInstalls());
            allow.setOnCheckedChangeListener((view, on) -> {
                shadowOf(getPackageManager()).setCanRequestPackageInstalls(on);
                System.out.println("== the app may install packages: " + on);
                result = on ? RESULT_OK : RESULT_CANCELED;
            });
            page.addView(allow);
        }
    }

    /** The package installer: it shows the APK the intent names, and its Install installs it and tells the apps. */
    public static class Installer extends Page {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            Apk apk;
            try {
                apk = new Apk(getIntent().getData());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            text(apk.pkg.packageName + ", version " + apk.pkg.versionCode);
            text("Do you want to install this app?");
            button("Cancel", v -> finish());
            button("Install", v -> {
                apk.install();
                page.removeAllViews();
                text(apk.pkg.packageName + ", version " + apk.pkg.versionCode);
                text("App installed.");
                button("Done", d -> finish());
            });
        }

        @Override
        boolean seeThrough() {
            return true;
        }
    }

    /** Another app's activity that the app started: the host shows which one, with what it was given. */
    public static class AnotherApp extends Page {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            text(shows.flattenToShortString());
            if (getIntent().getData() != null) text(getIntent().getData().toString());
        }
    }

    /** The phone's global search page: the word, then each row's two texts; a tap starts the row's intent (its action and data) in a new task. */
    public static class GlobalSearch extends Page {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            text("Search: " + getIntent().getStringExtra(SearchManager.QUERY));
            for (String[] row : rows) {
                LinearLayout item = new LinearLayout(this);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding(0, 24, 0, 24);
                page.addView(item);
                for (int i = 0; i < 2; i++) {
                    TextView text = new TextView(this);
                    text.setText(row[i]);
                    item.addView(text);
                }
                item.setOnClickListener(v -> {
                    System.out.println("== global search starts " + row[2] + " " + row[3]);
                    startActivity(new Intent(row[2], row[3] == null ? null : Uri.parse(row[3])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                });
            }
        }
    }

    /** An APK as the package manager reads it: its manifest's package, version, activities and their intent filters. */
    static final class Apk {
        private static final String ANDROID = "http://schemas.android.com/apk/res/android";
        final PackageInfo pkg = new PackageInfo();
        private final List<ActivityInfo> activities = new ArrayList<>();
        /** Each activity's intent filters, with the activity's name. */
        private final java.util.Map<IntentFilter, String> filters = new java.util.LinkedHashMap<>();

        /** Copies the APK at URI to the installer's own file and reads its manifest. */
        Apk(Uri uri) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            File file = File.createTempFile("install", ".apk");
            try (java.io.InputStream in = app.getContentResolver().openInputStream(uri)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            pkg.applicationInfo = new ApplicationInfo();
            pkg.applicationInfo.sourceDir = file.getPath();
            pkg.applicationInfo.publicSourceDir = file.getPath();
            AssetManager assets = new AssetManager();
            assets.addAssetPath(file.getPath());
            ActivityInfo activity = null;
            IntentFilter filter = null;
            try (XmlResourceParser xml = assets.openXmlResourceParser("AndroidManifest.xml")) {
                for (int event; (event = xml.next()) != XmlPullParser.END_DOCUMENT; ) {
                    if (event == XmlPullParser.END_TAG && xml.getName().equals("activity")) activity = null;
                    if (event != XmlPullParser.START_TAG) continue;
                    switch (xml.getName()) {
                        case "manifest":
                            pkg.packageName = xml.getAttributeValue(null, "package");
                            pkg.applicationInfo.packageName = pkg.packageName;
                            pkg.versionCode = xml.getAttributeIntValue(ANDROID, "versionCode", 0);
                            pkg.versionName = xml.getAttributeValue(ANDROID, "versionName");
                            break;
                        case "activity":
                            activity = new ActivityInfo();
                            String name = xml.getAttributeValue(ANDROID, "name");
                            activity.name = name.startsWith(".") ? pkg.packageName + name : name;
                            activity.packageName = pkg.packageName;
                            activity.exported = xml.getAttributeBooleanValue(ANDROID, "exported", false);
                            activity.applicationInfo = pkg.applicationInfo;
                            activities.add(activity);
                            break;
                        case "intent-filter":
                            filter = new IntentFilter();
                            if (activity != null) filters.put(filter, activity.name);
                            break;
                        case "action":
                            filter.addAction(xml.getAttributeValue(ANDROID, "name"));
                            break;
                        case "category":
                            filter.addCategory(xml.getAttributeValue(ANDROID, "name"));
                            break;
                        case "data":
                            if (xml.getAttributeValue(ANDROID, "scheme") != null) filter.addDataScheme(xml.getAttributeValue(ANDROID, "scheme"));
                            if (xml.getAttributeValue(ANDROID, "host") != null) filter.addDataAuthority(xml.getAttributeValue(ANDROID, "host"), null);
                            if (xml.getAttributeValue(ANDROID, "mimeType") != null) filter.addDataType(xml.getAttributeValue(ANDROID, "mimeType"));
                            break;
                        default:
                    }
                }
            }
        }

        /** Adds the package to the package manager, as an install does, and sends PACKAGE_ADDED. */
        void install() {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).installPackage(pkg);
            // Each activity added on its own gets its place for intent filters.
            for (ActivityInfo activity : activities) shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
            filters.forEach((filter, name) -> shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg.packageName, name), filter));
            System.out.println("== installed " + pkg.packageName + " (version " + pkg.versionCode + ", " + activities.size() + " activities)");
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg.packageName, null)));
        }
    }

    /** The system's media provider: the items the picker answered, each with its file's path, name, type and size. */
    public static final class Media extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The item's file; null for any other path (no thumbnails are kept). */
        private static File file(Uri uri) {
            String id = uri.getLastPathSegment();
            int n = id != null && id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
            return n >= 1 && n <= files.size() ? files.get(n - 1) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection : new String[] {"_id", "_data", "_display_name", "mime_type", "_size"};
            MatrixCursor cursor = new MatrixCursor(columns);
            File file = file(uri);
            if (file == null) return cursor;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case "_id": row[i] = ContentUris.parseId(uri); break;
                    case "_data": row[i] = file.getPath(); break;
                    case "_display_name": row[i] = file.getName(); break;
                    case "mime_type": row[i] = getType(uri); break;
                    case "_size": row[i] = file.length(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            File file = file(uri);
            return file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = file(uri);
            if (file == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("the picker's items are read only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the picker's items are read only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the picker's items are read only");
        }
    }
}
