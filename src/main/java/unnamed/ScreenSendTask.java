/*
 * Runnable that sends one current-screen record, or an empty one, to the ScreenService obtained
 * from a ScreenServiceClient, tagged with the host's package name.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenSendTask implements Runnable {

    public final ScreenInfo screenEvent;

    public ScreenSendTask(ScreenServiceClient client, ScreenInfo screenInfo) {
        screenView = client;
        screenEvent = screenInfo;
    }

    /**
     * onServiceUsed is reported only after a successful send; when no service is available or the
     * remote call throws, the failure is logged on the host's error monitor and nothing else
     * happens.
     */
    public final void run() {
        ScreenService screenservice = ScreenServiceClient.getService(screenView);
        if (screenservice == null) {
            screenView.host.getMonitor().error().log("Failed to send current screen to service");
            return;
        }
        try {
            // A null ScreenInfo sends id 0 with a null name and class.
            if (screenEvent == null) {
                screenservice.sendCurrentScreen(0L, null, null, screenView.host.getContext().getPackageName());
            } else {
                screenservice.sendCurrentScreen(screenEvent.screenId, screenEvent.screenName, screenEvent.screenClass, screenView.host.getContext().getPackageName());
            }
            ScreenServiceClient.onServiceUsed(screenView);
            return;
        } catch (RemoteException remoteexception) {
            screenView.host.getMonitor().error().logWithValue("Failed to send current screen to the service", remoteexception);
        }
        return;
    }

    public final ScreenServiceClient screenView;
}
