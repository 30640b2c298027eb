/*
 * Plain data holder pairing a user's id, name and icon with a profit value.
 */
package com.ralveren.sl.models.bean;

public class LiquidateDetailsModel {
    public int uid;
    public String username;
    public String icon;
    public int profit;
}
