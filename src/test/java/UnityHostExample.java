/*
 * Sets up a Robolectric device for the tests and prints what the plug-in reports. startDevice
 * starts an Activity and makes it UnityPlayer.currentActivity. It then stores the device id and
 * reinstalls the app's own package with the given signing info. awaitCallbacks blocks until the
 * HTTP client's threads finish. run reads system properties certificates, deviceId, url and body,
 * prints the three getters, then sends one GET and one POST.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays Unity's part, and the device's, as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Starts Unity's Activity on a device with this id, the app signed so. */
    static Activity startDevice(String deviceId, Signature[] signers, Signature[] history) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // The package's existing info is edited and installed again, so later lookups of this
        // package return these signers. A null history sets no past certificates.
        PackageInfo app = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        app.signingInfo = new SigningInfo();
        shadowOf(app.signingInfo).setSignatures(signers);
        shadowOf(app.signingInfo).setPastSigningCertificates(history);
        shadowOf(activity.getPackageManager()).installPackage(app);
        return activity;
    }

    /** Waits until OkHttp's threads have run every callback of these calls. */
    static void awaitCallbacks(OkHttpClientWrapper http) throws InterruptedException {
        // Shutdown still lets queued calls run. awaitTermination then blocks for up to one minute
        // until they finish.
        http.client.dispatcher().executorService().shutdown();
        http.client.dispatcher().executorService().awaitTermination(1, TimeUnit.MINUTES);
    }

    @Test
    public void run() throws Exception {
        // Each comma-separated entry is a hex string that the Signature constructor parses into
        // bytes.
        String[] hex = System.getProperty("certificates").split(",");
        startDevice(System.getProperty("deviceId"), Arrays.stream(hex).map(Signature::new).toArray(Signature[]::new), null);
        System.out.println("getSdkVersion: " + UnityAndroidWrapper.getSdkVersion());
        System.out.println("getDeviceId: " + UnityAndroidWrapper.getDeviceId());
        System.out.println("getCertificate: " + UnityAndroidWrapper.getCertificate());

        OkHttpClientWrapper http = new OkHttpClientWrapper();
        String url = System.getProperty("url");
        http.get(url, "Host", "OnGet", "OnGetFailed");
        http.post(url, System.getProperty("body").getBytes("UTF-8"), "Host", "OnPost", "OnPostFailed");
        // Without this wait the test could end before the callbacks print.
        awaitCallbacks(http);
    }
}
