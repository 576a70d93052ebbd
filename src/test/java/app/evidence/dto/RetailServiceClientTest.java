/*
 * Starts the local SOAP server and reads its JSON data to find the expected answer. It then calls
 * getVersion with the device id, the app's version name and the first user's name.
 */
package app.evidence.dto;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.helper.DeviceInfo;

import java.io.FileReader;

import app.model.KeyValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.SoapServer;

/** The splash screen's version check, one round trip through the client and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RetailServiceClientTest {
    @Test
    public void versionCheckIsAnsweredFromTheServerData() throws Exception {
        // Port 8089: for the call to reach this server, the serviceurl resource must address it.
        SoapServer.start(8089);
        JsonObject data = JsonParser.parseReader(new FileReader(SoapServer.DATA)).getAsJsonObject();
        JsonObject user = data.getAsJsonArray("users").get(0).getAsJsonObject();
        Context app = RuntimeEnvironment.getApplication();
        String appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // as SplashScreenActivity.startLoginCheck calls it
        RetailServiceClient client = new RetailServiceClient(app);
        client.setServiceUrl(app.getString(R.string.serviceurl));
        KeyValue response = client.getVersion(DeviceInfo.deviceId, String.valueOf(appVersion), user.get("UserName").getAsString());
        // The reply's value must be the user's intermediary code from the same data.
        assertEquals(user.get("IntermediaryCode").getAsString(), response.getValue());
        String latest = data.getAsJsonObject("version").get("VersionNumber").getAsString();
        // The expected key is worked out, not fixed: "Latest" when the data's version number
        // equals the app's version name, otherwise "Update Available".
        assertEquals(latest.equals(appVersion) ? "Latest" : "Update Available", response.getKey());
    }
}
