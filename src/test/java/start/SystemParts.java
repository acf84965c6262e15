package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLConnection;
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

/**
 * The system's parts of the start command's host: the document picker that answers the app's
 * {@code GET_CONTENT} with a file the run names ({@code pick:FILE}), the media provider behind it,
 * the app data wipe that ends the app's process ({@code ActivityManager.clearApplicationUserData}),
 * a finger that scrolls a list ({@code scroll:ID}) and the page script that calls the JavaScript
 * interface of the window's web page ({@code js:METHOD(ARG,...)}).
 */
final class SystemParts {
    private static Activity pickerFrom;
    private static Intent pickerIntent;
    private static boolean ended;
    private static int stepIndex;
    private static int shots;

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
    }

    /** True when the system answers this intent that an activity started: the picker opens. */
    static boolean opens(Activity from, Intent intent) {
        if (!Intent.ACTION_GET_CONTENT.equals(intent.getAction())) return false;
        pickerFrom = from;
        pickerIntent = intent;
        System.out.println("== the system's picker is open for " + intent.getType() + " (pick:FILE picks)");
        return true;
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
        } else {
            return false;
        }
        return true;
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
