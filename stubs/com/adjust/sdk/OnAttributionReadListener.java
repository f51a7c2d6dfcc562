// Stand-in for the Adjust SDK's OnAttributionReadListener (com.adjust.sdk).
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
