// Stand-in for com.tapjoy.TJPlacement (Tapjoy SDK, not served): never has content.
package com.tapjoy;

/**
 * An offer wall placement. Its content is never ready.
 */
public class TJPlacement {

    public boolean isContentReady() {
        return false;
    }

    /**
     * Shows nothing: there is no content.
     */
    public void showContent() {
    }
}
