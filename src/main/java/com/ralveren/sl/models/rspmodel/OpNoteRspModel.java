/*
 * Response extending ServerResult whose data is one NoteModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.NoteModel;

public class OpNoteRspModel extends ServerResult {
  public NoteModel data;
}
