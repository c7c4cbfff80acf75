/*
 * Brackets a removal callback with registry notifications: sessions listed before the target in
 * the first list are told they are unregistered, the callback runs, then sessions listed before
 * the target in the second list are told they are registered. The Registry2 looked up from the
 * ConfigProvider acts only as an on/off switch; without it only the callback runs.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CandidateRemover {
    public final Registry2 registry;

    @FunctionalInterface
    public interface RemovalCallback {
        void onItemRemoved(CaptureSession session);
    }

    public CandidateRemover(ConfigProvider context) {
        this.registry = context.get(Registry2.class);
    }

    public boolean hasRegistry() {
        return registry != null;
    }

    public void removeWithCallback(CaptureSession session, List<CaptureSession> sessions, List<CaptureSession> candidateSessions, RemovalCallback callback) {
        if (hasRegistry()) {
            // Collection stops at the first element identical to session, and if session is absent
            // the whole list is taken. The LinkedHashSet drops repeats while keeping list order,
            // so each session is notified once.
            Set<CaptureSession> unregisterSet = new LinkedHashSet<>();
            for (CaptureSession s : sessions) {
                if (s == session) {
                    break;
                }
                unregisterSet.add(s);
            }
            unregisterAll(unregisterSet);
        }
        callback.onItemRemoved(session);

        if (hasRegistry()) {
            Set<CaptureSession> remainingSet = new LinkedHashSet<>();
            for (CaptureSession s : candidateSessions) {
                if (s == session) {
                    break;
                }
                remainingSet.add(s);
            }
            registerAll(remainingSet);
        }
    }

    public final void registerAll(Set<CaptureSession> sessions) {
        for (CaptureSession session : sessions) {
            session.getCallback().notifyRegistered(session);
        }
    }

    public final void unregisterAll(Set<CaptureSession> sessions) {
        for (CaptureSession session : sessions) {
            session.getCallback().notifyUnregistered(session);
        }
    }
}
