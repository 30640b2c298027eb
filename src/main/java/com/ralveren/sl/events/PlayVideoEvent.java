/*
 * Carries a type that callers set to START or END; other ints are not rejected.
 */
package com.ralveren.sl.events;

public class PlayVideoEvent {

    public static final int START = 0;
    public static final int END = 1;

    public int type;

    public PlayVideoEvent(int type) {
        this.type = type;
    }

}
