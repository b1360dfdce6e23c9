// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served): the type Fabric takes its kits as.
package io.fabric.sdk.android;

/**
 * A component that Fabric starts. The stand-in kits only log.
 */
public abstract class Kit {
}
