/*
 * Builds a bitmask of changed user fields: each FLAG value is one bit, and enableFlag ORs a bit in
 * and returns the combined mask.
 */
package com.ralveren.sl.utils;

/**
 * Description ：用于修改用户信息时按位判断
 */

public class UpdateUserFlagUtil {

	public static int FLAG_UPDATE_NICK = 1;
	public static int FLAG_UPDATE_ADRESS = 2;
	public static int FLAG_UPDATE_SEX = 4;
	public static int FLAG_UPDATE_HEAD = 8;
	private int _flag;

	public int enableFlag(int flag) {
		_flag |= flag;

		return _flag;
	}
}
