/*
 * Holds an error code and its message as public fields, both set once by the constructor.
 */
package com.ralveren.sl.events;

/**
 * 系统级别错误
 * 如登录顶用户
 */
public class SystemErrorEvent {
	public int errCode;
	public String errMsg;
	public SystemErrorEvent(int errCode,String errMsg){
		this.errCode = errCode;
		this.errMsg = errMsg;
	}
}
