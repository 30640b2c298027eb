/*
 * Plain data holder with a settle id, a total draw value and a creation time.
 */
package com.ralveren.sl.models.bean;

public class LiquidateHistoryModel {
    public int settle_id;
    public int total_draw;
    public int created_at;
}
