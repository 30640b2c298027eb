/*
 * Paged response extending ServerResult listing NoteModel items with total_page, next_page and
 * max_note_id.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.NoteModel;

import java.util.List;

public class NoteListRspModel extends ServerResult {
  public int max_note_id;
  public int total_page;
  public int next_page;
  public List<NoteModel> data;
}
