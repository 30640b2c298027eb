/*
 * Has no fields; receiving an instance is the whole signal.
 */
package com.ralveren.sl.events;

public class RefreshAccountInfoEvent {

    public RefreshAccountInfoEvent() {
    }

}
