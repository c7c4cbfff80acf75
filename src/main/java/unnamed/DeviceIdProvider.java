/*
 * Returns DeviceIdModule's device id after passing it through StringUtils4.normalize.
 */
package unnamed;

public final class DeviceIdProvider implements IdentifierSource {

    public static String getDeviceId() {
        return StringUtils4.normalize(DeviceIdModule.provideDeviceId());
    }

}
