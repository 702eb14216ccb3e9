package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import core.Pair2;
import http.HttpClient;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

import util.JsonUtils;

/**
 * The device identity the API requests carry (device_id, the install id under its blanked key, and
 * cdid). The ids are made on this device once and kept in SharedPreferences
 * ({@code native-device-v1}) once {@link #attach} gave a context; {@link #reset} drops them so the
 * next request starts with a new identity. The remote registration call is not part of this
 * code, so registering makes no request.
 */
public final class DeviceRegistry {
    public static final DeviceRegistry INSTANCE = new DeviceRegistry();
    static final String PREFS = "native-device-v1";

    /** (name, value) pairs, or null until the device is registered. */
    public static volatile ArrayList registeredParams;

    private SharedPreferences prefs;

    private DeviceRegistry() {
    }

    /** Gives the registry the place to keep the ids; ids kept there earlier are taken up again. */
    public synchronized void attach(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Makes sure the device has its ids before a request is built; at most once per process. */
    public synchronized void ensureRegistered(HttpClient client) {
        if (registeredParams != null) {
            return;
        }
        String deviceId = prefs != null ? prefs.getString("device_id", "") : "";
        String installId = prefs != null ? prefs.getString("install_id", "") : "";
        String cdid = prefs != null ? prefs.getString("cdid", "") : "";
        if (deviceId.length() == 0 || installId.length() == 0 || cdid.length() == 0) {
            SecureRandom random = new SecureRandom();
            deviceId = numericId(random);
            installId = numericId(random);
            cdid = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString("device_id", deviceId).putString("install_id", installId).putString("cdid", cdid).apply();
            }
        }
        ArrayList params = new ArrayList();
        params.add(new Pair2("device_id", deviceId));
        params.add(new Pair2("", installId));
        params.add(new Pair2("cdid", cdid));
        registeredParams = params;
    }

    /** Forgets the ids; the next {@link #ensureRegistered} makes new ones. */
    public synchronized void reset() {
        registeredParams = null;
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    static String numericId(SecureRandom random) {
        StringBuilder id = new StringBuilder();
        id.append(1 + random.nextInt(9));
        while (id.length() < 19) {
            id.append(random.nextInt(10));
        }
        return id.toString();
    }

    /** Form encoding (UTF-8) of one query or body value. */
    public static String urlEncode(String value) {
        return JsonUtils.urlEncode(value);
    }

    /** Every download mirror, {@code preferred} first. */
    public static ArrayList orderedMirrors(MirrorSource preferred) {
        ArrayList mirrors = new ArrayList();
        if (preferred != null) {
            mirrors.add(preferred);
        }
        for (MirrorSource mirror : MirrorSource.values()) {
            if (mirror != preferred) {
                mirrors.add(mirror);
            }
        }
        return mirrors;
    }
}
