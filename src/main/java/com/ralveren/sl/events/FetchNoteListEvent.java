/*
 * Pairs ret with a NoteListRspModel; both are public and stored unchanged from the constructor.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.NoteListRspModel;

public class FetchNoteListEvent {

    public int ret;
    public NoteListRspModel data;

    public FetchNoteListEvent(int ret, NoteListRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
