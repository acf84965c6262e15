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
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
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

/**
 * The start command (see README): starts the stand-in API server on 127.0.0.1 and points the app
 * at it, starts the app the way the host does, under Robolectric, then runs the steps given on the
 * command line and prints the screen after each.
 *
 * <p>Arguments: [--link URI | --activity CLASS] [--extra KEY=VALUE]... then steps:
 * {@code click:TEXT_OR_ID}, {@code type:ID=TEXT}, {@code enter:ID}, {@code back}, {@code wait:MS}, {@code restart}.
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
        Result result = new JUnitCore().run(Host.class);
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
        private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
        private int toastsPrinted;
        private int shot;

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
                step(step);
                print(step);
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
            System.out.println("== launch " + intent);
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            started.add(Robolectric.buildActivity(cls, intent).setup());
            settle();
        }

        /** Runs the main looper; starts each activity that the current one asked for. */
        private void settle() throws Exception {
            for (int round = 0; round < 20; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                runStartedServices();
                Intent next = null;
                for (ActivityController<? extends Activity> c : started) {
                    Intent i = shadowOf(c.get()).getNextStartedActivity();
                    if (i != null) next = i;
                }
                if (next == null) return;
                // An activity that runs once per task (singleTop/singleTask) gets the intent anew.
                for (ActivityController<? extends Activity> c : started) {
                    Activity a = c.get();
                    if (!a.isFinishing() && next.getComponent() != null
                            && a.getClass().getName().equals(next.getComponent().getClassName())
                            && a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode
                                    != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
                        System.out.println("== new intent to " + a.getClass().getName() + ": " + next);
                        c.newIntent(next);
                        settle();
                        return;
                    }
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
                if (i.getExtras() != null) i.getExtras().keySet();
                System.out.println("== start service " + i + " " + i.getExtras());
                services.get(name).onStartCommand(i, 0, services.size());
            }
        }

        private Activity current() {
            for (int i = started.size() - 1; i >= 0; i--) {
                Activity a = started.get(i).get();
                if (!a.isFinishing() && !a.isDestroyed()) return a;
            }
            return started.get(started.size() - 1).get();
        }

        private View root() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
            return current().getWindow().getDecorView();
        }

        private void step(String step) throws Exception {
            System.out.println("== step " + step);
            if (step.equals("restart")) {
                // The user leaves the app and starts it again from the launcher (same process).
                for (ActivityController<? extends Activity> c : started) {
                    if (!c.get().isDestroyed()) c.pause().stop().destroy();
                }
                started.clear();
                launch(launcherIntent());
                return;
            } else if (step.equals("back")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else current().onBackPressed();
            } else if (step.startsWith("wait:")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
            } else if (step.startsWith("click:")) {
                View v = find(root(), step.substring(6));
                if (v == null) throw new IllegalArgumentException("nothing shows " + step.substring(6));
                v.performClick();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                View v = find(root(), kv[0]);
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + kv[0]);
                ((EditText) v).setText(kv[1]);
            } else if (step.startsWith("enter:")) {
                // The keyboard's action key (search, go, done) on that field.
                View v = find(root(), step.substring(6));
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + step.substring(6));
                ((EditText) v).onEditorAction(((EditText) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle();
        }

        private View find(View v, String key) {
            // Only what shows: pages of a pager beside the current one are off the screen.
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
            if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
                View c = v;
                while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
                return c != null && c.isClickable() ? c : v;
            }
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
            View root = root();
            System.out.println("== screen after " + label + ": " + current().getClass().getName());
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsPrinted) {
                toastsPrinted = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("== toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
            }
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            dump(root, 0);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen-" + (shot++) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + file.getPath());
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
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
