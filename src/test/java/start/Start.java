package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start command (see README): starts the stand-in API server on 127.0.0.1 and points the app
 * at it, starts the app the way the host does, under Robolectric, then runs the steps given on the
 * command line and prints the screen after each.
 *
 * <p>Arguments: [--link URI | --activity CLASS] [--extra KEY=VALUE]... [--log TAG]... then steps:
 * {@code click:TEXT_OR_ID}, {@code type:ID=TEXT}, {@code enter:ID}, {@code back}, {@code wait:MS}, {@code clock:+N(d|h|m|s)},
 * {@code restart}, {@code home}, {@code reopen}, {@code link:URI}.
 */
public class Start {
    public static void main(String[] args) {
        // The sandbox loads this class again, so the arguments travel as a system property.
        System.setProperty("start.args", String.join("\n", args));
        // An exception on any thread ends the process, as on a device; its trace is printed first.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.out.println("== fatal exception on " + t.getName());
            e.printStackTrace(System.out);
            System.exit(1);
        });
        // The wall clock that clock: moves, and System.exit that ends an activity's own process (see Agent).
        try {
            Agent.install();
        } catch (Exception e) {
            throw new IllegalStateException("the start JVM's agent did not load", e);
        }
        Result result = new JUnitCore().run(Host.class);
        for (Request next; result.wasSuccessful() && (next = SystemParts.Process.next(Host.class)) != null; ) result = new JUnitCore().run(next);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone screen, the size printed
    public static class Host {
        private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
        /** Activities another covers (paused; true once stopped too), as Android keeps them. */
        private final java.util.Map<Activity, Boolean> covered = new java.util.HashMap<>();
        /** Home was pressed (or the last activity ended): the launcher shows, the app is in the background. */
        private boolean background;
        private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
        private int toastsPrinted;
        private int shot = Integer.getInteger("start.shot", 0);
        /** The app's log tags that --log names, and how many log lines were looked at so far. */
        private final List<String> logTags = new ArrayList<>();
        private int logged;

        @Test
        public void run() throws Exception {
            System.out.println("== stand-in API server at " + config.StandInServer.start());
            // The framework's clock starts at a fixed date; the app's code reads the real one.
            android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            // The host is online: its Wi-Fi network reaches the internet (the stand-in servers).
            android.net.ConnectivityManager cm = ApplicationProvider.getApplicationContext().getSystemService(android.net.ConnectivityManager.class);
            android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            // The host runs no bound services: the one that is bound (Firebase sessions') hands its binder here.
            com.fenririx.play.game.ServerGameKt.startFirebase(RuntimeEnvironment.getApplication());
            // As at process start on a device: the manifest's start-up provider (ProcessLifecycleOwner, WorkManager) is created.
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
            // As on a device, an intent no installed activity answers (the store app's) throws ActivityNotFoundException.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            // Its storage has room, as a phone's does (the downloader checks before it writes): 4 GB, half free.
            org.robolectric.shadows.ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
            // The host has the system WebView, as a phone does (the app checks for its package).
            android.content.pm.PackageInfo webView = new android.content.pm.PackageInfo();
            webView.packageName = "com.google.android.webview";
            shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(webView);
            // Frames come with the clock, as on a device (else an endless animation never lets the looper idle).
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            SystemParts.setUp();
            // System.exit in the code of an activity of another process (the manifest's android:process) ends that
            // process only: its activities end, and the app's own process goes on, as on a phone.
            Agent.exits = status -> {
                String process = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                        .map(f -> process(f.getDeclaringClass())).filter(java.util.Objects::nonNull).findFirst().orElse(null));
                if (process == null || process.equals(RuntimeEnvironment.getApplication().getApplicationInfo().processName)) {
                    System.out.println("== the app's process ended (System.exit(" + status + "))");
                    return false;
                }
                System.out.println("== the process " + process + " ended (System.exit(" + status + ")); its activities end");
                for (ActivityController<? extends Activity> c : started) {
                    if (process.equals(process(c.get().getClass()))) c.get().finish();
                }
                return true;
            };
            Intent intent = null;
            List<String> steps = new ArrayList<>();
            String[] args = System.getProperty("start.args", "").split("\n");
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                if (arg.isEmpty()) {
                    continue;
                } else if (arg.equals("--link")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args[++i]));
                } else if (arg.equals("--activity")) {
                    intent = new Intent().setClassName(ApplicationProvider.getApplicationContext(), args[++i]);
                } else if (arg.equals("--log")) {
                    logTags.add(args[++i]);
                } else if (arg.equals("--extra")) {
                    String[] kv = args[++i].split("=", 2);
                    if (intent == null) intent = launcherIntent();
                    intent.putExtra(kv[0], kv[1]);
                } else {
                    steps.add(arg);
                }
            }
            if (intent == null) intent = launcherIntent();
            launch(intent);
            print("start");
            for (String step : steps) {
                if (SystemParts.endsBefore(step, steps)) return;
                step(step);
                print(step);
            }
        }

        /** The process the manifest puts this activity in; null for a class that is no activity of the manifest. */
        private static String process(Class<?> activity) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            try {
                return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, activity), 0).processName;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        private Intent launcherIntent() {
            String pkg = ApplicationProvider.getApplicationContext().getPackageName();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo info = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(main, 0);
            if (info == null) throw new IllegalStateException("no launcher activity in the manifest");
            // A launcher icon may be an activity-alias: the activity behind it is started.
            String target = info.activityInfo.targetActivity;
            return main.setClassName(pkg, target != null ? target : info.activityInfo.name);
        }

        @SuppressWarnings("unchecked")
        private void launch(Intent intent) throws Exception {
            if (intent.getComponent() == null) {
                intent.setPackage(ApplicationProvider.getApplicationContext().getPackageName());
                ResolveInfo info = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
                if (info == null) throw new IllegalStateException("no activity answers " + intent);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            background = false;
            if (toLiveInstance(intent)) {
                settle();
                return;
            }
            System.out.println("== launch " + intent);
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // As on Android, the activity below is paused first, and stopped once the new one covers it
            // (one that finished as it started this one is paused too, and ends after).
            ActivityController<? extends Activity> below = started.isEmpty() ? null : started.get(started.size() - 1);
            for (ActivityController<? extends Activity> c : started) {
                if (!covered.containsKey(c.get())) cover(c, false);
            }
            ActivityController<? extends Activity> created = Robolectric.buildActivity(cls, intent).create();
            started.add(created);
            Activity added = created.get();
            // One that finishes in onCreate never starts: Android goes straight on to destroy it.
            if (added.isFinishing()) covered.put(added, true);
            else created.start().postCreate(null).resume().visible().topActivityResumed(true);
            // The one below is only paused when the new one never shows (finished at once) or lets it show through.
            if (below != null) cover(below, !added.isFinishing() && !seeThrough(added));
            settle();
        }

        /**
         * Honours the manifest's launchMode and the intent's CLEAR_TOP/SINGLE_TOP as Android does: the live
         * instance gets the intent anew (onNewIntent) and the activities above it end. False when a new one starts.
         */
        private boolean toLiveInstance(Intent intent) throws Exception {
            android.content.pm.ActivityInfo info = intent.resolveActivityInfo(ApplicationProvider.getApplicationContext().getPackageManager(), 0);
            if (info == null) return false;
            int mode = info.launchMode;
            boolean clearTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            boolean singleTop = mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            int at = -1;
            for (int i = started.size() - 1; i >= 0 && at < 0; i--) {
                Activity a = started.get(i).get();
                if (!a.isFinishing() && a.getClass().getName().equals(intent.getComponent().getClassName())) at = i;
            }
            if (at < 0 || !(clearTop || (singleTop && started.get(at) == top()))) return false;
            for (ActivityController<? extends Activity> c : started.subList(at + (singleTop ? 1 : 0), started.size())) {
                c.get().finish();
                cover(c, false);
            }
            // CLEAR_TOP without SINGLE_TOP on a standard activity ends that one too: a new one starts.
            if (!singleTop) return false;
            ActivityController<? extends Activity> target = started.get(at);
            Boolean stopped = covered.remove(target.get());
            if (stopped == null) target.pause();
            else if (stopped) target.restart();
            System.out.println("== new intent to " + target.get().getClass().getName() + ": " + intent);
            target.newIntent(intent);
            target.resume();
            // Those above it end as settle() goes on, after what the target started meanwhile (it may finish itself).
            return true;
        }

        /** As Android does to an activity that another covers: pause it, and stop it unless STOP is false (what covers it lets it show). */
        private void cover(ActivityController<? extends Activity> c, boolean stop) {
            Boolean stopped = covered.get(c.get());
            if (stopped == null) c.pause();
            if (stop && !Boolean.TRUE.equals(stopped)) c.stop();
            covered.put(c.get(), stop || Boolean.TRUE.equals(stopped));
        }

        /** As Android does to an activity that comes back on top: restart it if it was stopped, and resume it. */
        private void uncover(ActivityController<? extends Activity> c) {
            Boolean stopped = covered.remove(c.get());
            if (stopped == null) return;
            if (stopped) c.restart();
            c.resume();
        }

        /** A translucent or floating activity lets the one below show: Android pauses that one but does not stop it. */
        private static boolean seeThrough(Activity a) {
            android.content.res.TypedArray t = a.getTheme().obtainStyledAttributes(
                    new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
            boolean see = t.getBoolean(0, false) || t.getBoolean(1, false);
            t.recycle();
            return see;
        }

        /** Ends the activities that finished, as Android does: pause, bring back the one below, then stop and destroy. */
        private boolean endFinished() {
            List<ActivityController<? extends Activity>> ending = new ArrayList<>();
            for (ActivityController<? extends Activity> c : started) {
                if (c.get().isFinishing()) ending.add(c);
            }
            if (ending.isEmpty()) return false;
            for (ActivityController<? extends Activity> c : ending) cover(c, false);
            ActivityController<? extends Activity> top = top();
            if (top != null && !background) uncover(top);
            for (ActivityController<? extends Activity> c : ending) {
                cover(c, true);
                c.destroy();
                covered.remove(c.get());
            }
            started.removeAll(ending);
            // The last activity ended: the launcher shows.
            if (top == null) background = true;
            return true;
        }

        /** The live activity on top of the task, or null. */
        private ActivityController<? extends Activity> top() {
            for (int i = started.size() - 1; i >= 0; i--) {
                if (!started.get(i).get().isFinishing()) return started.get(i);
            }
            return null;
        }

        /** Runs the main looper; starts each activity that the current one asked for. */
        private void settle() throws Exception {
            for (int round = 0; round < 20; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                runStartedServices();
                // One queue holds what every activity and the application started, in order.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && SystemParts.opens(current(), next)) continue;
                if (next == null) {
                    if (endFinished()) continue;
                    return;
                }
                launch(next);
                return;
            }
        }

        /**
         * As Android does, the services the app starts run: created once, then given each start command. Only the
         * manifest's (the host records a bind as a start too; the bound one, Firebase sessions', is handed over above).
         */
        @SuppressWarnings("unchecked")
        private void runStartedServices() throws Exception {
            android.app.Application app = RuntimeEnvironment.getApplication();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() == null || app.getPackageManager().resolveService(i, 0) == null) continue;
                String name = i.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), i).create().get());
                }
                System.out.println("== start service " + i + " " + i.getExtras());
                services.get(name).onStartCommand(i, 0, services.size());
            }
        }

        /** The activity on top (the last that started, if all finished); null when none is left. */
        private Activity current() {
            for (int i = started.size() - 1; i >= 0; i--) {
                Activity a = started.get(i).get();
                if (!a.isFinishing() && !a.isDestroyed()) return a;
            }
            return started.isEmpty() ? null : started.get(started.size() - 1).get();
        }

        /** What takes the user's taps: a popup shown over the window on top, else that window. */
        private View root() {
            View window = window();
            View popup = null;
            // The window manager holds the windows in the order they were added: the popups (sub-windows) over this one are its own.
            for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                    current().getSystemService(android.view.WindowManager.class))).getViews()) {
                android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) v.getLayoutParams();
                if (lp.type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW
                        && lp.token == window.getWindowToken() && v.getVisibility() == View.VISIBLE
                        && (lp.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                    popup = v;
                }
            }
            return popup != null ? popup : window;
        }

        /** The window on top: the dialog's, else the activity's. */
        private View window() {
            Dialog dialog = dialog();
            if (dialog != null) return dialog.getWindow().getDecorView();
            return current().getWindow().getDecorView();
        }

        /** Where a dialog or popup shows on the screen: its size at its gravity and offsets, as the window manager places it. */
        private static android.graphics.Rect frame(View popup) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) popup.getLayoutParams();
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(lp.gravity, popup.getWidth(), popup.getHeight(), new android.graphics.Rect(0, 0, 1080, 1920), lp.x, lp.y, at);
            return at;
        }

        /** The dialog on the screen: the last one showing of the activity on top, while that one is resumed. */
        private Dialog dialog() {
            ActivityController<? extends Activity> top = top();
            if (top == null || covered.containsKey(top.get())) return null;
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                android.content.Context c = shown.get(i).getContext();
                while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                    c = ((android.content.ContextWrapper) c).getBaseContext();
                }
                if (c == top.get() && shown.get(i).isShowing()) return shown.get(i);
            }
            return null;
        }

        private void step(String step) throws Exception {
            System.out.println("== step " + step);
            if (background && !step.matches("reopen|restart|home|wait:.*|clock:.*|link:.*")) {
                throw new IllegalStateException("the launcher shows (the app is in the background): reopen it first");
            }
            if (step.equals("restart")) {
                // The user leaves the app and starts it again from the launcher (same process).
                for (ActivityController<? extends Activity> c : started) {
                    cover(c, true);
                    c.destroy();
                }
                started.clear();
                covered.clear();
                launch(launcherIntent());
                return;
            } else if (step.equals("home")) {
                // Home: the launcher covers the app; its activities stop, and ProcessLifecycleOwner reports the
                // app in the background 700 ms after the last one paused.
                ActivityController<? extends Activity> top = top();
                if (top != null && !covered.containsKey(top.get())) top.userLeaving();
                for (ActivityController<? extends Activity> c : started) cover(c, true);
                background = true;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            } else if (step.equals("reopen")) {
                // The app's icon on the launcher (or its card in recents): its task comes back, the activity on top
                // restarts and resumes; with no activity left, the launcher starts it anew.
                background = false;
                if (top() == null) {
                    launch(launcherIntent());
                    return;
                }
                uncover(top());
            } else if (step.startsWith("link:")) {
                // A link opened from outside the app (a browser, a message) while it runs: the system starts
                // the activity that answers it, on the app's task.
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } else if (step.equals("back")) {
                Dialog dialog = dialog();
                View popup = root() != window() ? root() : null;
                if (SystemParts.back()) {
                    // The system's picker was on top: back closed it.
                } else if (popup != null && (((android.view.WindowManager.LayoutParams) popup.getLayoutParams()).flags
                        & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    // A focusable popup takes the key (it closes); another lets it through to the window.
                    popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                } else if (dialog != null) dialog.onBackPressed();
                else current().onBackPressed();
            } else if (step.startsWith("wait:")) {
                // The user waits: real time passes too, the clock the app's own code reads (System.currentTimeMillis).
                for (long left = Long.parseLong(step.substring(5)); left > 0; left -= 100) {
                    Thread.sleep(Math.min(100, left));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                }
            } else if (step.startsWith("clock:+")) {
                // The phone's clock moves forward (the user sets a later date or time, or the time passes): the app's
                // classes and the JDK's Date, Calendar and java.time (Agent), and the framework's clock read the later time.
                String by = step.substring(7);
                long millis = Long.parseLong(by.substring(0, by.length() - 1)) * switch (by.charAt(by.length() - 1)) {
                    case 'd' -> 86_400_000L;
                    case 'h' -> 3_600_000L;
                    case 'm' -> 60_000L;
                    case 's' -> 1000L;
                    default -> throw new IllegalArgumentException("clock:+N takes d, h, m or s: " + step);
                };
                Agent.move(millis);
                ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
                System.out.println("== the clock reads " + new java.util.Date());
            } else if (step.startsWith("click:")) {
                // A finger's tap at the centre of what shows that text or id (or at the pixel X,Y): the window
                // gets the touch there, so the topmost view at that point takes it, as on a phone.
                String key = step.substring(6);
                View root = root();
                View v = find(root, key);
                SemanticsNode n = v != null ? null : findNode(root, key, null);
                android.graphics.RectF at = new android.graphics.RectF(visible(root));
                String[] xy = key.split(",");
                if (key.matches("\\d+,\\d+")) {
                    // A pixel of the screenshot: in a dialog or popup, counted from where its window shows.
                    android.graphics.Rect from = root != current().getWindow().getDecorView() ? frame(root) : new android.graphics.Rect();
                    float x = Float.parseFloat(xy[0]) - from.left, y = Float.parseFloat(xy[1]) - from.top;
                    at.set(x, y, x, y);
                } else if (v != null) at.set(visible(v));
                else if (n == null || !at.intersect(rectF(n.getBoundsInWindow()))) throw new IllegalArgumentException("nothing shows " + key);
                tap(root, at.centerX(), at.centerY());
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                View v = find(root(), kv[0]);
                if (v instanceof EditText) ((EditText) v).setText(kv[1]);
                else if (!act(findNode(root(), kv[0], SemanticsActions.INSTANCE.getSetText()), SemanticsActions.INSTANCE.getSetText(), new AnnotatedString(kv[1], List.of(), List.of()))) {
                    throw new IllegalArgumentException("no field " + kv[0]);
                }
            } else if (step.startsWith("enter:")) {
                // The keyboard's action key (search, go, done) on that field.
                View v = find(root(), step.substring(6));
                if (v instanceof EditText) {
                    ((EditText) v).onEditorAction(((EditText) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                } else if (!act(findNode(root(), step.substring(6), SemanticsActions.INSTANCE.getSetText()), SemanticsActions.INSTANCE.getOnImeAction(), null)) {
                    throw new IllegalArgumentException("no field " + step.substring(6));
                }
            } else if (!SystemParts.step(step, root())) {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle();
        }

        /** A finger's tap at X,Y of the window: down, then up 60 ms later. */
        private static void tap(View root, float x, float y) {
            long down = android.os.SystemClock.uptimeMillis();
            SystemParts.touch(root, down, android.view.MotionEvent.ACTION_DOWN, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            SystemParts.touch(root, down, android.view.MotionEvent.ACTION_UP, x, y);
        }

        private static android.graphics.Rect visible(View v) {
            android.graphics.Rect r = new android.graphics.Rect();
            v.getGlobalVisibleRect(r);
            return r;
        }

        private static android.graphics.RectF rectF(androidx.compose.ui.geometry.Rect b) {
            return new android.graphics.RectF(b.getLeft(), b.getTop(), b.getRight(), b.getBottom());
        }

        static View find(View v, String key) {
            // Only what shows: pages of a pager beside the current one are off the screen.
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
            if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) return v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View found = find(g.getChildAt(i), key);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private static String idName(View v) {
            if (v.getId() == View.NO_ID) return null;
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        private void print(String label) throws Exception {
            if (SystemParts.ended(shot)) return;
            // The app's log lines (android.util.Log) of the tags --log names, as logcat shows them.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logged < logs.size(); logged++) {
                if (logTags.contains(logs.get(logged).tag)) System.out.println("== log " + logs.get(logged).tag + ": " + logs.get(logged).msg);
            }
            if (background) {
                System.out.println("== screen after " + label + ": the launcher (the app is in the background)");
                return;
            }
            View root = root();
            System.out.println("== screen after " + label + ": " + current().getClass().getName());
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsPrinted) {
                toastsPrinted = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("== toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
            }
            View window = window(), activity = current().getWindow().getDecorView();
            activity.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            activity.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            activity.draw(canvas);
            if (window != activity) {
                // A dialog is printed as the screen, and drawn over the activity's window at its place, over the dim its window asks for.
                android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
                if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(android.graphics.Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                place(window, canvas);
            }
            // A popup is printed as the screen (it takes the taps), and drawn over the window at its place.
            if (root != window) place(root, canvas);
            dump(root, 0);
            File file = new File("target/screen-" + (shot++) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + file.getPath());
        }

        /** Draws a window (a dialog's, a popup's) measured at its own size, where the window manager places it. */
        private static void place(View window, Canvas canvas) {
            window.measure(spec(window.getLayoutParams().width, 1080), spec(window.getLayoutParams().height, 1920));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            canvas.translate(frame(window).left, frame(window).top);
            window.draw(canvas);
            canvas.restore();
        }

        /** The measure spec of a window's SIZE (a layout size or MATCH_PARENT, WRAP_CONTENT) on a screen side of SCREEN px. */
        private static int spec(int size, int screen) {
            if (size >= 0) return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            return View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        }

        private void dump(View v, int depth) {
            // Views off the screen (pages of a pager beside the current one) are left out.
            if (v.getVisibility() != View.VISIBLE || (depth > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
            StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
            String id = idName(v);
            if (id != null) line.append(" #").append(id);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            }
            if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
            if (!v.isEnabled()) line.append(" (off)");
            if (v instanceof android.widget.ProgressBar && !((android.widget.ProgressBar) v).isIndeterminate()) {
                line.append(' ').append(((android.widget.ProgressBar) v).getProgress()).append('/').append(((android.widget.ProgressBar) v).getMax());
            }
            System.out.println(line);
            if (v instanceof RootForTest) {
                android.graphics.Rect shown = new android.graphics.Rect();
                v.getGlobalVisibleRect(shown);
                dumpNodes(((RootForTest) v).getSemanticsOwner().getRootSemanticsNode(), depth + 1, shown);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
            }
        }

        /** Compose content, as its semantics tree tells it (merged, as a screen reader reads it): test tag, text, description. */
        private void dumpNodes(SemanticsNode n, int depth, android.graphics.Rect shown) {
            if (!onScreen(n, shown)) return;
            SemanticsConfiguration cfg = n.getConfig();
            StringBuilder line = new StringBuilder();
            if (cfg.contains(SemanticsProperties.INSTANCE.getTestTag())) line.append(" @").append(cfg.get(SemanticsProperties.INSTANCE.getTestTag()));
            if (!texts(n).isEmpty()) line.append(" \"").append(String.join(" ", texts(n))).append('"');
            if (cfg.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
                line.append(" [").append(String.join(" ", cfg.get(SemanticsProperties.INSTANCE.getContentDescription()))).append(']');
            }
            if (line.length() > 0) System.out.println("  ".repeat(depth++) + "Compose" + line);
            for (SemanticsNode c : n.getChildren()) dumpNodes(c, depth, shown);
        }

        /** A node's texts: a field's content, else the texts it shows. */
        private static List<String> texts(SemanticsNode n) {
            List<String> texts = new ArrayList<>();
            SemanticsConfiguration cfg = n.getConfig();
            if (cfg.contains(SemanticsProperties.INSTANCE.getEditableText())) texts.add(cfg.get(SemanticsProperties.INSTANCE.getEditableText()).getText());
            else if (cfg.contains(SemanticsProperties.INSTANCE.getText())) {
                for (AnnotatedString t : cfg.get(SemanticsProperties.INSTANCE.getText())) texts.add(t.getText());
            }
            texts.removeIf(String::isEmpty);
            return texts;
        }

        private static boolean onScreen(SemanticsNode n, android.graphics.Rect shown) {
            androidx.compose.ui.geometry.Rect b = n.getBoundsInWindow();
            return b.getWidth() > 0 && b.getHeight() > 0 && b.getLeft() < shown.right && b.getRight() > shown.left
                    && b.getTop() < shown.bottom && b.getBottom() > shown.top;
        }

        /**
         * The first Compose node on the screen that shows KEY (a text, description or test tag), or null; with an
         * ACTION, the first of those that has it, or has a node around it that has it (a field that takes text).
         */
        private SemanticsNode findNode(View v, String key, SemanticsPropertyKey<?> action) {
            android.graphics.Rect shown = new android.graphics.Rect();
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(shown)) return null;
            if (v instanceof RootForTest) return findNode(((RootForTest) v).getSemanticsOwner().getRootSemanticsNode(), key, shown, action);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    SemanticsNode found = findNode(((ViewGroup) v).getChildAt(i), key, action);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private static SemanticsNode findNode(SemanticsNode n, String key, android.graphics.Rect shown, SemanticsPropertyKey<?> action) {
            if (!onScreen(n, shown)) return null;
            SemanticsConfiguration cfg = n.getConfig();
            if ((texts(n).contains(key) || String.join(" ", texts(n)).equals(key)
                    || key.equals(cfg.getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null))
                    || cfg.getOrElse(SemanticsProperties.INSTANCE.getContentDescription(), List::of).contains(key)) && has(n, action)) {
                return n;
            }
            for (SemanticsNode c : n.getChildren()) {
                SemanticsNode found = findNode(c, key, shown, action);
                if (found != null) return found;
            }
            return null;
        }

        /** True when ACTION is null, or the node or one around it has it. */
        private static boolean has(SemanticsNode n, SemanticsPropertyKey<?> action) {
            for (; action != null && n != null; n = n.getParent()) {
                if (n.getConfig().contains(action)) return true;
            }
            return action == null;
        }

        /** Runs ACTION (click, set text, the keyboard's action) of the node, or of the nearest node around it that has it. */
        @SuppressWarnings("unchecked")
        private static boolean act(SemanticsNode n, SemanticsPropertyKey<? extends AccessibilityAction<?>> action, Object arg) {
            for (; n != null; n = n.getParent()) {
                if (!n.getConfig().contains(action)) continue;
                Object f = n.getConfig().get(action).getAction();
                if (f instanceof Function0) ((Function0<?>) f).invoke();
                else ((Function1<Object, ?>) f).invoke(arg);
                return true;
            }
            return false;
        }
    }
}
