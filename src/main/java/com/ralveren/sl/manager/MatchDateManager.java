/*
 * Holds the date windows, in Unix seconds, used when browsing matches. There are three: a main
 * window for the live screen, a separate window for the add-match screen, and the original bounds
 * that both are clamped to. Until initDate finds stored home info, all three default to the 24
 * hours starting at construction time. Callers choose a window by launch type, narrow it with
 * setMatchDate, and restore it to the original bounds with the reset methods.
 */
package com.ralveren.sl.manager;

import com.ralveren.sl.fragments.LiveFragment;
import com.ralveren.sl.models.rspmodel.HomeInfoRspModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;

public class MatchDateManager {

    private static final String TAG = MatchDateManager.class.getSimpleName();
    private static MatchDateManager mMatchDateManager;
    /**
     * currentTimeMillis divided by 1000 gives seconds, the unit every date field here uses.
     */
    private long min_date = System.currentTimeMillis() / 1000;
    /**
     * 24 * 3600 - 1 = 86399, so the default window is inclusive: now through now + 86399 seconds.
     */
    private long max_date = min_date + 24 * 3600 - 1;

    private long add_match_min_date = min_date;
    private long add_match_max_date = max_date;

    private long original_min_date = min_date;
    private long original_max_date = max_date;

    private MatchDateManager() {
        initDate();
    }

    public static MatchDateManager getInstance() {
        if (mMatchDateManager == null) {
            synchronized (MatchDateManager.class) {
                mMatchDateManager = new MatchDateManager();
            }
        }

        return mMatchDateManager;
    }

    /**
     * With no stored home info the construction-time defaults stay in place. Calling this again
     * resets both windows and the original bounds to the stored range, which discards any
     * narrowing done since.
     */
    public void initDate() {
        HomeInfoRspModel homeInfoRspModel = SharedPreferencesUtil.getHomeInfo();
        if (homeInfoRspModel != null) {
            min_date = homeInfoRspModel.min_date;
            max_date = homeInfoRspModel.max_date;

            add_match_min_date=min_date;
            add_match_max_date=max_date;

            original_min_date = min_date;
            original_max_date = max_date;
        }
    }

    /**
     * LAUNCH_TYPE_ADD_MATCH selects the add-match range; any other value returns the main range.
     */
    public long getMinDate(int type) {
        long date = min_date;
        if (type == LiveFragment.LAUNCH_TYPE_ADD_MATCH) {
            date = add_match_min_date;
        }
        return date;
    }

    public long getMaxDate(int type) {
        long date = max_date;
        if (type == LiveFragment.LAUNCH_TYPE_ADD_MATCH) {
            date = add_match_max_date;
        }
        return date;
    }

    public long getOriginalMinDate() {
        return original_min_date;
    }

    public long getOriginalMaxDate() {
        return original_max_date;
    }

    /**
     * LAUNCH_TYPE_LIVE writes the main range and every other value writes the add-match range. A type of 2
     * is therefore stored as add-match but read back by the getters from the main range.
     */
    public void setMatchDate(long min_date, long max_date, int type) {
        // 限制在原始日期范围内
        if (min_date < original_min_date) min_date = original_min_date;
        // The clamp can only narrow the range: a min below the original moves up, and a max above
        // the original moves down. For example, with original bounds 1000..2000, setMatchDate(500,
        // 2500, type) stores 1000..2000.
        if (max_date > original_max_date) max_date = original_max_date;

        if (type == LiveFragment.LAUNCH_TYPE_LIVE) {
            this.min_date = min_date;
            this.max_date = max_date;
        } else {
            add_match_min_date = min_date;
            add_match_max_date = max_date;
        }
    }

    /**
     * Restores only the add-match window; the main window is left as it is.
     */
    public void resetAddMatchDate() {
        add_match_min_date = original_min_date;
        add_match_max_date = original_max_date;
    }

    /**
     * Restores only the main window; the add-match window is left as it is.
     */
    public void resetMatchDate() {
        min_date = original_min_date;
        max_date = original_max_date;
    }
}
