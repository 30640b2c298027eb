/*
 * Holds one notice, with the int codes that its type, status and sub_status take, plus two
 * operation codes.
 */
package com.ralveren.sl.models.bean;

public class NoteModel {
  public static final int TYPE_JOIN_CLUB_APPLY = 1;

  /**
   * Values taken by status.
   */
  public static final int STATUS_NO_OP = 0;
  public static final int STATUS_ALREADY_OP = 1;
  public static final int STATUS_OUT_OF_DAY = 2;

  /**
   * Values taken by sub_status.
   */
  public static final int SUB_STATUS_NO_JOIN = 0;
  public static final int SUB_STATUS_ALREADY_APPLY = 1;
  public static final int SUB_STATUS_ALREADY_JOIN = 2;
  public static final int SUB_STATUS_REFUSE = 3;

  /**
   * Operation codes, a separate set from the status values above.
   */
  public static final int OP_AGREE = 1;
  public static final int OP_REFUSE = 2;

  public int note_id;
  public int type;
  public String title;
  public int club_id;
  public String club_name;
  public long created_at;
  public UserModel sender;
  public int status;
  public int sub_status;
  public String content;
}
