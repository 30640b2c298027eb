/*
 * Carries one boolean isShow set by the constructor.
 */
package com.ralveren.sl.events;

public class RefreshMeDotEvent {

    public boolean isShow;

    public RefreshMeDotEvent(boolean isShow) {
        this.isShow = isShow;
    }

}
