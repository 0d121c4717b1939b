package core.app.common.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;

/**
 * Asks for one permission at a time. The screen that asks hands its onRequestPermissionsResult to
 * handlePermissionResult, which answers the callback given with the request.
 */
public class PermissionUtils {

    /**
     * Results with any other request code are not this class's and are ignored.
     */
    private static final int REQUEST_CODE = 1201;

    /**
     * Only one request is pending at a time. A second request before the answer replaces the first
     * callback, which then hears nothing.
     */
    private static PermissionCallback pendingCallback;

    /**
     * From Android 11 on, writing to the public media folders needs no permission, and write
     * storage is no longer granted: it counts as granted there.
     */
    public static boolean isGranted(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return ContextCompat.checkSelfPermission(VideoAllInOneApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before the callback runs, so a repeated result finds nothing and a callback may
        // start a new request.
        pendingCallback = null;
        // An empty result, as from an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
