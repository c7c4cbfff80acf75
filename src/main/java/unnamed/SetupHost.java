package unnamed;

import com.rendania.frame.model.Frame;

/** The screen hosting the steps that follow adding a frame. */
public final class SetupHost {
    private SetupHost() {
    }

    /** What the last setup step asks of its host. */
    public interface Callbacks {
        /** Ends setup on the frame's own screen. */
        void openFrame(Frame frame);

        /** Shows the step that follows the current one. */
        void showNextStep();
    }
}
