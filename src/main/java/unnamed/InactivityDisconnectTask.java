/*
 * Task built on hp9 with an adb component; its c() step calls h() on the held s0c client, and if
 * z() returns true it logs an inactivity message and calls Q().
 */
package unnamed;

/**
 * A task that disconnects the service due to inactivity.
 */
public final class InactivityDisconnectTask extends hp9 {
    public final s0c gmsClient;

    public InactivityDisconnectTask(s0c gMSClient, adb component) {
        super(component);
        this.gmsClient = gMSClient;
    }

    @Override
    public final void c() {
        s0c gMSClient = this.gmsClient;
        gMSClient.h();
        if (gMSClient.z()) {
            gMSClient.a.b().v().a("Inactivity, disconnecting from the service");
            gMSClient.Q();
        }
    }
}
