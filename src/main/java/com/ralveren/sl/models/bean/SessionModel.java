package com.ralveren.sl.models.bean;

/**
 * Delivered as HomeInfoRspModel.session.
 */
public class SessionModel {
  public int uid;
  public int session_id;
  public String gate_ip;
  public int gate_port;
  public int crypt;       // 1:aes 0:clear  网络加密方式
  public int sig_type;    // 签名方式 1:rsa1024 2:aes256
}
