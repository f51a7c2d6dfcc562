// Stand-in for the maker's mediation request list (com.google.ads.ADRequestList): the ad requests
// to try in order, and the listener told of the outcome. No ad network can be reached here.
package com.google.ads;

import java.util.ArrayList;

public class ADRequestList extends ArrayList<Object> {
    private final Object listener;

    public ADRequestList(Object listener) {
        this.listener = listener;
    }

    public Object getADListener() {
        return listener;
    }
}
