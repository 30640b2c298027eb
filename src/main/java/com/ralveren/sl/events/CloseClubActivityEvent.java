/*
 * Has no fields; an instance carries meaning only through its type.
 */
package com.ralveren.sl.events;

public class CloseClubActivityEvent {

    public CloseClubActivityEvent() {
    }

}
