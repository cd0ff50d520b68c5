// Stand-in for the device's own identifier service, which hands apps the device's OAID (no served
// package provides it). The one playing the device sets the OAID; unset, the device has none.
package deviceid;

public final class IdentifierService {

    private static String oaid;

    private IdentifierService() {
    }

    public static void setOaid(String deviceOaid) {
        oaid = deviceOaid;
    }

    public static String getOaid() {
        return oaid;
    }
}
