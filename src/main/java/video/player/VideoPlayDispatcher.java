/*
 * A single process-wide dispatcher forwards each VideoPlayListener callback to every registered
 * listener, so several listeners can follow all player views at once. Listeners are held weakly
 * because the set is backed by a WeakHashMap. A listener that nothing else references drops out
 * without a call to removeListener. Each callback walks the set in no defined order.
 */
package video.player;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class VideoPlayDispatcher implements VideoPlayListener {
   private static final VideoPlayDispatcher INSTANCE = new VideoPlayDispatcher();
   /**
    * Adding the same listener twice keeps one entry, judged by its equals and hashCode. The set is
    * not synchronized, so registration and dispatch belong on one thread.
    */
   private Set listeners = Collections.newSetFromMap(new WeakHashMap());

   private VideoPlayDispatcher() {
   }

   public static VideoPlayDispatcher getInstance() {
      return INSTANCE;
   }

   public void addListener(VideoPlayListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(VideoPlayListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public void onVideoBuffering() {
      // The iterator is fail-fast, so a listener that adds or removes listeners from inside a
      // callback causes a ConcurrentModificationException. Listeners are called in hash order, not
      // registration order.
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoBuffering();
      }

   }

   @Override
   public void onVideoComplete() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoComplete();
      }

   }

   @Override
   public void onVideoDestroy() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoDestroy();
      }

   }

   @Override
   public void onVideoError() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoError();
      }

   }

   @Override
   public void onVideoInit() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoInit();
      }

   }

   @Override
   public void onVideoLoad() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoLoad();
      }

   }

   @Override
   public void onVideoPlay() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoPlay();
      }

   }

   @Override
   public void onVideoResume() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoResume();
      }

   }

   @Override
   public void onVideoStop() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((VideoPlayListener)iterator.next()).onVideoStop();
      }

   }
}
