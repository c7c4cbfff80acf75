package unnamed;

import android.content.Context;

import androidx.room.Room;

import com.rendania.client.persistence.PendingAttachmentDatabase;

/**
 * Provides the database of captions waiting to be uploaded, and its DAO.
 */
public final class TrackingModule {
  public PendingAttachmentDatabase providePendingAttachmentDatabase(Context context) {
    return Room.databaseBuilder(context, PendingAttachmentDatabase.class, "pending-attachments").build();
  }

  public PendingAttachmentDao providePendingAttachmentDao(PendingAttachmentDatabase database) {
    return database.getPendingAttachmentDao();
  }
}
