/*
 * Plain field holder for one info item, listed per side by MatchInfosRspModel.
 */
package com.ralveren.sl.models.bean;

public class MatchInfosModel {
    public int type;        // 类型
    public String content;  // 说明
    public int weight;      // 权重
}
