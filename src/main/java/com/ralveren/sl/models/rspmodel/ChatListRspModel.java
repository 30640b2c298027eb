/*
 * Response extending ServerResult with a list of ChatMsgModel items plus min_mid and end markers.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ChatMsgModel;

import java.util.List;

public class ChatListRspModel extends ServerResult{

  public int min_mid;
  public int end;
  public List<ChatMsgModel> data;
}
