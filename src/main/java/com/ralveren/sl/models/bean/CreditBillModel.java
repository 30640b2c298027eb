/*
 * Plain data holder for a user's credit value with name, icon and creation time.
 */
package com.ralveren.sl.models.bean;

public class CreditBillModel {
    public int uid;
    public int credit;
    public String username;
    public String icon;
    public int created_at;
}
