package unnamed;

/** Callback receiving a {@link FrameNotificationFragment}. */
public interface FrameNotificationFragmentCallback {
	/**
	 * Receives the updated fragment; implementations return nothing to the caller.
	 */
	void onUpdate(FrameNotificationFragment updatedFragment);
}
