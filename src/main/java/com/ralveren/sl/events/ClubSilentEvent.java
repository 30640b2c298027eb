/*
 * Carries clubId and isSilent; isSilent is typed int, not boolean, so receivers compare it to
 * numbers.
 */
package com.ralveren.sl.events;

public class ClubSilentEvent {

    public int clubId;
    public int isSilent;

    public ClubSilentEvent(int clubId,int isSilent) {
        this.clubId = clubId;
        this.isSilent = isSilent;
    }

}
