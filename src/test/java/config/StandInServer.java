package config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import app.miui.AppContextHolder;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import stubserver.GameCenterServer;

/** Starts the stand-in API server on 127.0.0.1 and points the app's server setting at it. */
public class StandInServer extends ExternalResource {
    /** Starts it (any free port) and writes its address into the settings; returns the address. */
    public static String start() throws Exception {
        String host = GameCenterServer.start(0);
        AppContextHolder.getContext().getSharedPreferences("server_config", Context.MODE_PRIVATE).edit().putString("host", host).commit();
        System.setProperty("onetrack.server", host + "/onetrack");
        return host;
    }

    /** Runs the main looper, where the loaders answer, until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        GameCenterServer.stop();
    }
}
