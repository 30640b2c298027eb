/*
 * Pairs ret with a NoteModel; OpNoteWithRemarkEvent carries a note_id and remark instead.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.NoteModel;

// 添加笔记的返回参数
public class OpNoteEvent {

    public int ret;
    public NoteModel data;

    public OpNoteEvent(int ret, NoteModel data) {
        this.ret = ret;
        this.data = data;
    }

}
