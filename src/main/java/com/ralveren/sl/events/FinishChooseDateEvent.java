/*
 * Carries only an int type code chosen by whoever creates it.
 */
package com.ralveren.sl.events;

public class FinishChooseDateEvent {

    public int type;

    public FinishChooseDateEvent(int type) {
        this.type = type;
    }

}
