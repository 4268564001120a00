// Stand-in for Adjust's AdjustEventSuccess (com.adjust.sdk): the token of an event that was tracked.
package com.adjust.sdk;

public class AdjustEventSuccess {
    public final String eventToken;

    AdjustEventSuccess(String eventToken) {
        this.eventToken = eventToken;
    }
}
