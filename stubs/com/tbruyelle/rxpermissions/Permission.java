// Stand-in for com.tbruyelle.rxpermissions.Permission (RxPermissions library, not served): the outcome of
// asking for one permission.
package com.tbruyelle.rxpermissions;

/**
 * One permission and what the user answered.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** True when denied but Android would still show the dialog again (not "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
