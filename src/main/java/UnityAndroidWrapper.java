/*
 * Static helpers that Unity can call to read the Android API level, the secure Android ID, and a
 * hex MD5 fingerprint of the app's signing certificates. The last two read
 * UnityPlayer.currentActivity, so an activity must be running when they are called.
 */
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnityAndroidWrapper {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when the package lookup fails or MD5 is unavailable.
     */
    public static String getCertificate() {
        try {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            String packageName = UnityPlayer.currentActivity.getPackageName();
            Signature[] apkSigners;

            // API 28 (P) and later read signingInfo; older versions fall back to GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

                // With one signer this takes the rotation history, so a rotated key adds every
                // past certificate to the digest.
                apkSigners = packageInfo.signingInfo.hasMultipleSigners()
                        ? packageInfo.signingInfo.getApkContentsSigners()
                        : packageInfo.signingInfo.getSigningCertificateHistory();
            } else {
                apkSigners = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }

            MessageDigest md = MessageDigest.getInstance("MD5");

            // Certificates are hashed in array order, so a different order or count gives a
            // different digest.
            for (Signature sig : apkSigners) {
                md.update(sig.toByteArray());
            }

            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder(digest.length * 2);

            for (byte digestByte : digest) {
                // %02x pads each byte to two lowercase hex digits and prints negative bytes as
                // their unsigned value, so 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", digestByte));
            }

            return sb.toString();
        } catch (
                PackageManager.NameNotFoundException |
                NoSuchAlgorithmException exception) {
            return null;
        }
    }
}
