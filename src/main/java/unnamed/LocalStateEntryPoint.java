package unnamed;

import com.rendania.client.persistence.PendingAttachmentDatabase;

/**
 * The app-wide state that logout clears from outside the injected classes: captions still
 * waiting to upload and the people found on this device.
 */
public interface LocalStateEntryPoint {
  PendingAttachmentDatabase pendingAttachmentDatabase();

  PeopleManager peopleManager();
}
