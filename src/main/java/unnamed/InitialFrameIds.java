/*
 * One-element list holding the id of the presenter's initial frame; showPicker passes it to the
 * frame picker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public class InitialFrameIds extends ArrayList<UUID> {

    public final PhotoSelectionPresenter owner;

    public InitialFrameIds(PhotoSelectionPresenter photoSelectionPresenter) {
        this.owner = photoSelectionPresenter;
        // The presenter's initial frame must be non-null here, which showPicker checks before it
        // creates this list.
        add(PhotoSelectionPresenter.getInitialFrame(photoSelectionPresenter).getId());
    }
}
