/*
 * Hands a service binder from the asynchronous connection callback to one blocking reader.
 * onServiceConnected puts the binder into a queue, and takeBinder waits on that queue until the
 * binder arrives.
 */
package adid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdConnection implements ServiceConnection {

    private boolean connected;
    private final BlockingQueue  binderQueue = new LinkedBlockingQueue();


    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        try {
            binderQueue.put(ibinder);
        } catch (InterruptedException interruptedexception) {
        }

    }


    @Override
    public void onServiceDisconnected(ComponentName componentname) {
    }

    IBinder takeBinder()
        throws InterruptedException {

        // Each instance serves only one takeBinder call. connected is set before the wait, so a
        // second call throws IllegalStateException even if the first wait was interrupted.
        if (connected) {
            throw new IllegalStateException();
        } else {
            connected = true;
            return (IBinder) binderQueue.take();
        }
    }

    public AdvertisingIdConnection() {
    }
}
