/*
 * Holds a single ret int passed to its constructor.
 */
package com.ralveren.sl.events;

public class InitSessionEvent {

    public int ret;

    public InitSessionEvent(int ret) {
        this.ret = ret;
    }

}
