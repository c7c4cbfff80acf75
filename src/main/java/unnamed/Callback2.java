package unnamed;

/** Callback receiving a {@link FrameNotificationFragment}. */
public interface Callback2 {
	/**
	 * Receives the updated fragment; implementations return nothing to the caller.
	 */
	void onUpdate(FrameNotificationFragment updatedFragment);
}
