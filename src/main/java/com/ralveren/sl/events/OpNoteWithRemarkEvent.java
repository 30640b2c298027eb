/*
 * Holds a note_id with its remark string; unlike OpNoteEvent it has no ret field.
 */
package com.ralveren.sl.events;

// 添加笔记的参数
public class OpNoteWithRemarkEvent {

    public int note_id;
    public String remark;

    public OpNoteWithRemarkEvent(int note_id, String remark) {
        this.note_id = note_id;
        this.remark = remark;
    }

}
