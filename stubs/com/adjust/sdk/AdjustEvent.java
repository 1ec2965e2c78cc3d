/*
 * Stand-in for the Adjust SDK (com.adjust.sdk): an event to track. Offline: nothing is sent
 * anywhere.
 */
package com.adjust.sdk;

/**
 * An event, named by its token.
 */
public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
