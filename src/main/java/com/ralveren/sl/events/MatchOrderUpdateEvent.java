/*
 * Carries four ints, clubId, matchId, orderNum and coinNum; the constructor takes them in that
 * order, so swapped arguments still compile.
 */
package com.ralveren.sl.events;

public class MatchOrderUpdateEvent {

    public int clubId;
    public int matchId;
    public int orderNum;
    public int coinNum;

    public MatchOrderUpdateEvent(int clubId , int matchId ,int orderNum ,int coinNum) {
        this.clubId = clubId;
        this.matchId = matchId;
        this.orderNum = orderNum;
        this.coinNum = coinNum;
    }

}
