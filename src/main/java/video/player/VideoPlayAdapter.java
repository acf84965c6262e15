/*
 * Gives empty bodies for the listener callbacks, so subclasses override only the events they need.
 * onVideoPlay has no body here, so every concrete subclass must supply it. onMute,
 * onProgressChanged, onRepeat and onVideoPause are extra hooks outside VideoPlayListener.
 */
package video.player;

public abstract class VideoPlayAdapter implements VideoPlayListener {
   public void onMute(boolean mute) {
   }

   public void onProgressChanged(long progress, double progressrate) {
   }

   public void onRepeat(int count) {
   }

   @Override
   public void onVideoBuffering() {
   }

   @Override
   public void onVideoComplete() {
   }

   @Override
   public void onVideoDestroy() {
   }

   @Override
   public void onVideoError() {
   }

   @Override
   public void onVideoInit() {
   }

   @Override
   public void onVideoLoad() {
   }

   public void onVideoPause() {
   }

   @Override
   public void onVideoResume() {
   }

   @Override
   public void onVideoStop() {
   }
}
