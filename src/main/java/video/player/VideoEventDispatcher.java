/*
 * Sends each VideoListener event to every registered listener through one process-wide instance.
 * Listeners sit in a set backed by a WeakHashMap, so registering a listener does not keep it
 * alive, adding the same one twice has no effect, and the order of calls is not defined.
 */
package video.player;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class VideoEventDispatcher implements VideoListener {

    /**
     * Created eagerly when the class loads; the private constructor makes it the only instance.
     */
    private static final VideoEventDispatcher instance = new VideoEventDispatcher();
    /**
     * Weak keys: a listener that nothing else references can drop out of the set after garbage
     * collection and then stops receiving events.
     */
    private Set<VideoListener> listeners = Collections.newSetFromMap(new WeakHashMap<VideoListener, Boolean>());

    private VideoEventDispatcher() {
    }

    public static VideoEventDispatcher getInstance() {
        return instance;
    }

    public void addListener(VideoListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VideoListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onVideoInit() {
        // Each callback loops over the live set and calls the same method on every listener.
        for(VideoListener listener: listeners){
            listener.onVideoInit();
        }
    }

    @Override
    public void onVideoLoad() {
        for(VideoListener listener: listeners){
            listener.onVideoLoad();
        }
    }

    @Override
    public void onVideoPlay() {
        for(VideoListener listener: listeners){
            listener.onVideoPlay();
        }
    }

    @Override
    public void onVideoResume() {
        for(VideoListener listener: listeners){
            listener.onVideoResume();
        }
    }

    @Override
    public void onVideoBuffering() {
        for(VideoListener listener: listeners){
            listener.onVideoBuffering();
        }
    }

    @Override
    public void onVideoStop() {
        for(VideoListener listener: listeners){
            listener.onVideoStop();
        }
    }

    @Override
    public void onVideoComplete() {
        for(VideoListener listener: listeners){
            listener.onVideoComplete();
        }
    }

    @Override
    public void onVideoDestroy() {
        for(VideoListener listener: listeners){
            listener.onVideoDestroy();
        }
    }

    @Override
    public void onVideoError() {
        for(VideoListener listener: listeners){
            listener.onVideoError();
        }
    }
}
