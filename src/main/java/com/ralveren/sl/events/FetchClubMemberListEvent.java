package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.ClubMemberListRspModel;

// 获取球员列表
public class FetchClubMemberListEvent {

    /**
     * REQ values name the screen and filter that asked, so one member-list reply reaches the right
     * list.
     */
    public static final int REQ_MANAGE_ALL = 1;         // 管理球员 全部状态球员刷新
    public static final int REQ_MANAGE_WATER = 2;       // 管理球员 得水方刷新
    public static final int REQ_MANAGE_EXIT = 3;        // 管理球员 退会球员刷新
    public static final int REQ_KICK_ALL = 4;           // 踢人 全部状态球员刷新
    public static final int REQ_KICK_WATER = 5;         // 踢人 得水方刷新
    public static final int REQ_KICK_NO_WATER = 6;      // 踢人 负水方刷新
    public static final int REQ_LIQUIDATE = 7;          // 结算 刷新列表
    public static final int REQ_TOTAL_PROFIT = 8;       // 总盈利排行榜 刷新列表
    public static final int REQ_RECENT_PROFIT = 9;      // 精选盈利排行榜 刷新列表

    public int ret;
    public ClubMemberListRspModel data;
    /**
     * Expected to hold a REQ constant; it is stored unchecked.
     */
    public int req;

    public FetchClubMemberListEvent(int ret, ClubMemberListRspModel data, int req) {
        this.ret = ret;
        this.data = data;
        this.req = req;
    }

}
