/*
 * Carries no data at all, so the type itself is the whole message to whoever receives it.
 */
package com.ralveren.sl.events;

public class SocketLoginSuccessEvent {
}
