package core.app.common.base.permission;

/**
 * The answer to a permission request.
 */
public interface PermissionCallback {

    /**
     * Called at most once for each request, through handlePermissionResult.
     */
    void onGranted();

    void onDenied();
}
