/*
 * Stand-in, not the project's code: the last step of the device stand-ins (EspTouch's and BluFi's
 * in stubs/lib). A device on the Wi-Fi that knows whose it is reports itself to its cloud, here the
 * app server stand-in: POST http://api.service.example/api/gfriend/deviceregister {mcuid (its MAC
 * as bare lower-case hex), mcuname, userid}; the server then lists it as that user's device.
 */
package stub.device;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class DeviceCloud {
    private DeviceCloud() {
    }

    public static void register(String mac, String name, String userId) {
        try {
            byte[] body = new JSONObject().put("mcuid", mac.replaceAll("[:-]", "").toLowerCase(Locale.US))
                    .put("mcuname", name).put("userid", userId).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/api/gfriend/deviceregister").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            Log.d("DeviceCloud", "registered " + mac + " for " + userId + ": HTTP " + c.getResponseCode());
            c.disconnect();
        } catch (Exception e) {
            Log.e("DeviceCloud", "register " + mac, e);
        }
    }
}
