/*
 * Carries a clubId with its acceptMode, both plain ints stored straight from the constructor.
 */
package com.ralveren.sl.events;

public class ClubAcceptModeChangeEvent {

    public int clubId;
    public int acceptMode;

    public ClubAcceptModeChangeEvent(int clubId, int acceptMode) {
        this.clubId = clubId;
        this.acceptMode = acceptMode;
    }

}
