/*
 * Carries the clubId and a type holding TYPE_QUIT or TYPE_DISMISS; the constructor stores any int
 * without checking it.
 */
package com.ralveren.sl.events;

public class QuitClubEvent {

    public static final int TYPE_QUIT = 0;      // 主动退出
    public static final int TYPE_DISMISS = 1;   // 球会解散

    public int clubId;
    public int type;

    public QuitClubEvent(int clubId, int type) {
        this.clubId = clubId;
        this.type = type;
    }

}
