/*
 * Plain data holder for one timestamped record of credit added and removed.
 */
package com.ralveren.sl.models.bean;

public class CreditHistoryModel {
    public int timestamp;//时间戳
    public int add_credit;//增加的钟点
    public int minus_credit;//减去的钟点
}
