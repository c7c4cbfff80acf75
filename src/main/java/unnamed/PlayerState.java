/*
 * Player view that combines listener and event-source roles and narrows getTimeline to return
 * Visibility.
 */
package unnamed;

public interface PlayerState extends PlayerListener, PlayerEventSource {
   boolean hasPrevious();

   boolean isLoading();

   boolean isStreaming();

   @Override
   Visibility getTimeline();

   PlayerTrackSelector getTrackSelector();
}
