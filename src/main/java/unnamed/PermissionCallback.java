package unnamed;

/**
 * The caller's answer slot of {@link PermissionHelper#requestPermissions}.
 */
public interface PermissionCallback {
}
