/*
 * Callbacks for video playback lifecycle events, implemented by the dispatcher and the adapter.
 */
package video.player;

public interface VideoPlayListener {
   void onVideoBuffering();

   void onVideoComplete();

   void onVideoDestroy();

   void onVideoError();

   void onVideoInit();

   void onVideoLoad();

   void onVideoPlay();

   void onVideoResume();

   void onVideoStop();
}
