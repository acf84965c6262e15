/*
 * Creates a background HandlerThread and its Handler only when first needed, then reuses both for
 * every later post and removal.
 */
package app.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class LazyHandler {
    private volatile Handler handler;
    private volatile Looper looper;
    private String threadName;

    public LazyHandler(String threadName){
        this.threadName = threadName;
    }

    /**
     * Double-checked locking: the volatile field makes a handler built by one thread visible to
     * other threads without taking the lock on every call.
     */
    public Handler getHandler(){
        if(handler == null){
            synchronized (this){
                if(handler == null){
                    handler = createHandler();
                }
            }
        }
        return handler;
    }

    public final synchronized Looper getLooper(){
        if(looper==null){
            HandlerThread handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            // HandlerThread.getLooper blocks until the new thread has prepared its looper.
            looper = handlerThread.getLooper();
        }
        return looper;
    }

    protected synchronized Handler createHandler(){
        return new Handler(getLooper());
    }

    public void postDelayed(Runnable runnable, long delay){
        Handler handler = getHandler();
        handler.postDelayed(runnable,delay);
    }

    public void removeCallbacks(Runnable runnable){
        Handler handler = getHandler();
        handler.removeCallbacks(runnable);
    }
}
