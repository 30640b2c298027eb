/*
 * Holds input length limits, numeric caps and int type codes, with no logic of its own.
 */
package com.ralveren.sl.res;

public class SLConstant {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String APP_SHARE_FLG = "SAKKA_APP_SHARE";

    /**
     * Limits come in MIN and MAX pairs; the checks against them are not made in this class.
     */
    public static final int MIN_ACCOUNT_LENGTH = 6;
    public static final int MAX_ACCOUNT_LENGTH = 20;

    public static final int MIN_NICK_LENGTH = 4;
    public static final int MAX_NICK_LENGTH = 16;

    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int MAX_PASSWORD_LENGTH = 16;

    public static final int CHINA_PHONE_NUM = 11;

    public static final float DEFAULT_DRAW = 0.0f;

    public static final float MAX_DRAW = 5.0f;

    public static final int MATCH_TYPE_LIVE = 1;
    public static final int MATCH_TYPE_CLUB = 2;

    /**
     * RECOMMEND_TYPE and POSITION_TYPE both use 0, 1 and 2, so a bare int cannot tell the two
     * kinds apart; keep the constant name with the value.
     */
    public static final int RECOMMEND_TYPE_NEUTRALITY = 0;
    public static final int RECOMMEND_TYPE_BENEFICIAL = 1;
    public static final int RECOMMEND_TYPE_HARMFUL = 2;

    public static final int POSITION_TYPE_NEUTRAL = 0;
    public static final int POSITION_TYPE_HOME_TEAM = 1;
    public static final int POSITION_TYPE_GUEST_TEAM = 2;

    /**
     * MAX_COIN_LIMIT is six nines as an exact int, while MAX_CUSTOM_ODDS is a float, so 999.99f
     * holds only the nearest float value.
     */
    public static final int MAX_COIN_LIMIT = 999999;
    public static final float MAX_CUSTOM_ODDS = 999.99f;

}
