/*
 * Fieldless; the event's type alone is the message.
 */
package com.ralveren.sl.events;

public class RefreshClubListEvent {

    public RefreshClubListEvent() {
    }

}
