/*
 * The common query parameters of the account's app-API requests (the ones signed by
 * RequestSigner): the app's identity at the client version those requests name in their
 * User-Agent (72232), the device ids DeviceRegistry keeps once the device is registered, and the
 * request ticket.
 */
package app.media;


import collections.CollectionUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonParams {
    private static Map fixed;

    private CommonParams() {
    }

    /** Makes the fixed part once. */
    public static synchronized void prepare() {
        if (fixed == null) {
            LinkedHashMap map = new LinkedHashMap();
            map.put("app_name", "novelread");
            map.put("device_platform", "android");
            map.put("version_code", "72232");
            map.put("update_version_code", "72232");
            map.put("manifest_version_code", "72232");
            fixed = map;
        }
    }

    /** A new map: the fixed part, the registered device ids and _rticket, the current time in milliseconds. */
    public static synchronized Map build() {
        prepare();
        LinkedHashMap map = new LinkedHashMap(fixed);
        ArrayList registered = DeviceRegistry.registeredParams;
        if (registered != null) {
            map.putAll(CollectionUtils.toMap(registered));
        }
        map.put("_rticket", String.valueOf(System.currentTimeMillis()));
        return map;
    }
}
