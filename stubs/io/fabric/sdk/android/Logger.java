// Stand-in for io.fabric.sdk.android.Logger (Fabric SDK, not served): only the debug call Fabric makes.
package io.fabric.sdk.android;

/**
 * Where Fabric writes its own messages.
 */
public interface Logger {

    void d(String tag, String text);
}
