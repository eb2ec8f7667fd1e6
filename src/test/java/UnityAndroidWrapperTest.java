/*
 * Drives UnityAndroidWrapper's static getters on a Robolectric device that
 * UnityHostExample.startDevice prepares. Each signature holds one byte. The expected certificate
 * strings are 32 hex digits that depend on the signers given and their order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidWrapperTest {

    private static Signature sig(int b) {
        return new Signature(new byte[]{(byte) b});
    }

    @Test
    public void givesTheSdkLevelAndTheDeviceId() throws Exception {
        UnityHostExample.startDevice("3f9a0c71", new Signature[]{sig(1)}, null);
        // The expected 35 depends on the API level the Robolectric run emulates.
        assertEquals(35, UnityAndroidWrapper.getSdkVersion());
        assertEquals("3f9a0c71", UnityAndroidWrapper.getDeviceId());
    }

    @Test
    public void oneSignerHashesItsWholeRotationHistoryInOrder() throws Exception {
        // There is one current signer (2) and a history of 1 then 2, so the expected value covers
        // that history in that order.
        UnityHostExample.startDevice("id", new Signature[]{sig(2)}, new Signature[]{sig(1), sig(2)});
        assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", UnityAndroidWrapper.getCertificate());
    }

    @Test
    public void severalSignersHashTheCurrentSigners() throws Exception {
        UnityHostExample.startDevice("id", new Signature[]{sig(0x0a), sig(0x0b)}, null);
        assertEquals("5b1ad04637eedf255ed4f452cd26b3ed", UnityAndroidWrapper.getCertificate());
    }

    @Test
    public void anUninstalledPackageGivesNull() throws Exception {
        Activity activity = UnityHostExample.startDevice("id", new Signature[]{sig(1)}, null);
        // Once the package is removed its info can no longer be found, and the test expects null
        // rather than an exception.
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
        assertNull(UnityAndroidWrapper.getCertificate());
    }
}
