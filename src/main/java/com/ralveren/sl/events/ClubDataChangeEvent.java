/*
 * Carries only the clubId int, with no details of what changed.
 */
package com.ralveren.sl.events;

public class ClubDataChangeEvent {

    public int clubId;

    public ClubDataChangeEvent(int clubId) {
        this.clubId = clubId;
    }

}
