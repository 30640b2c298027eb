/*
 * Plain data holder for an account with its ids, contacts, user profile and gate URL.
 */
package com.ralveren.sl.models.bean;

public class AccountModel {
    public int uid;
    public String account;
    public String mobile;
    public String wechat;
    public UserModel user;
    public String gate_url;
}
