/*
 * Plain holder of comparison figures, not a ServerResult; UserCompareRspModel wraps it.
 */
package com.ralveren.sl.models.rspmodel;

public class UserCompareModel {
    public int result;

    public int win;

    public int lose;

    public float win_rate;

    public int round;

    public int rid;
}
