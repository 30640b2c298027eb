/*
 * Holds just ret, a public int that the constructor sets.
 */
package com.ralveren.sl.events;

public class ClubLiquidateEvent {

    public int ret;

    public ClubLiquidateEvent(int ret) {
        this.ret = ret;
    }

}
