// Stand-in for the Adjust SDK's OnAdidReadListener (com.adjust.sdk).
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
