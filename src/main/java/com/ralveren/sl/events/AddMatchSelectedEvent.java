/*
 * Carries match_id, event_id, an isChecked flag and checkedCount as public fields, each set once
 * by the constructor from its same-named argument.
 */
package com.ralveren.sl.events;

public class AddMatchSelectedEvent {

    public int match_id;
    public int event_id;
    public boolean isChecked;
    public int checkedCount;

    public AddMatchSelectedEvent(int match_id,int event_id , boolean isChecked, int checkedCount) {
        this.match_id = match_id;
        this.event_id = event_id;
        this.isChecked = isChecked;
        this.checkedCount = checkedCount;
    }
}
