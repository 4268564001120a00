// Stand-in for Adjust's AdjustEvent (com.adjust.sdk): an event token with an optional revenue.
package com.adjust.sdk;

public class AdjustEvent {
    public final String eventToken;
    public Double revenue;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
    }
}
