/*
 * Carries ret, the club_id, the uids string and remain_num; uids is a single String rather than a
 * list.
 */
package com.ralveren.sl.events;

public class KickMemberEvent {

    public int ret;
    public int club_id;
    public String uids;
    public int remain_num;

    public KickMemberEvent(int ret, int club_id, String uids, int remain_num) {
        this.ret = ret;
        this.club_id = club_id;
        this.uids = uids;
        this.remain_num = remain_num;
    }

}
