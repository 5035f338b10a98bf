/*
 * Plain stand-in for the vendor device-policy service. getSystemService("enterprise_policy") is
 * null on this host, and the wizard allows for that.
 */
package android.app.enterprise;

public class EnterpriseDeviceManager {
    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }
}
