/*
 * Plain stand-in for the vendor device-policy restrictions: no policy restricts anything.
 */
package android.app.enterprise;

public class RestrictionPolicy {
    public boolean isSettingsChangesAllowed(boolean showMsg) {
        return true;
    }
}
