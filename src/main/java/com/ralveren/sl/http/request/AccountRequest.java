/*
 * Static account calls that each POST form fields to a path under Resource.getGateUrl, always
 * sending the stored access token, and parse the reply into a response model through
 * JsonRequestCallback. Results reach screens only through EventBus: each call posts its event with
 * status 0 and the model on success, or -1 and null on any error. Because the default
 * JsonRequestCallback constructor is used, a failure also shows a toast with its message before
 * the event is posted. Calls return at once, and events arrive later from the callback.
 */
package com.ralveren.sl.http.request;

import com.ralveren.sl.events.FetchMineScoreEvent;
import com.ralveren.sl.events.FetchRivalsEvent;
import com.ralveren.sl.events.FetchScoreRankEvent;
import com.ralveren.sl.events.UpdateUserEvent;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.models.rspmodel.RivalsRspModel;
import com.ralveren.sl.models.rspmodel.ScoreMineRspModel;
import com.ralveren.sl.models.rspmodel.ScoreRankRspModel;
import com.ralveren.sl.models.rspmodel.UpdateUserRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;

import org.greenrobot.eventbus.EventBus;

public class AccountRequest {
    public static final int BEFORE_7_DAYS = 0;
    public static final int BEFORE_30_DAYS = 1;
    public static final int ALL_DAYS = 2;

    /**
     * Sends every profile field together with update_flag; numbers travel as decimal strings, so
     * gender 1 becomes "1".
     */
    public static void updateUser(int update_flag, String username, String icon, int gender, int city) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "user/update/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("update_flag", String.valueOf(update_flag));
        params.addBodyParameter("username", username);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("gender", String.valueOf(gender));
        params.addBodyParameter("city", String.valueOf(city));
        x.http().post(params, new JsonRequestCallback<>("updateUser", UpdateUserRspModel.class, new ResultCallback<UpdateUserRspModel>() {
            @Override
            public void onSuccess(UpdateUserRspModel result) {
                // The returned user is saved before the event goes out, so subscribers reading
                // SharedPreferencesUtil already see the new data.
                SharedPreferencesUtil.saveUserModel(result.data);
                EventBus.getDefault().post(new UpdateUserEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                // A failure carries no user, so subscribers must check the status before reading
                // the data.
                EventBus.getDefault().post(new UpdateUserEvent(-1, null));
            }
        }));
    }

    /**
     * Requests one page from the history endpoint; the page number is sent as given, so page 2
     * becomes "2".
     */
    public static void fetchMineScore(final int page) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "user/history/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchMineScore", ScoreMineRspModel.class, new ResultCallback<ScoreMineRspModel>() {
            @Override
            public void onSuccess(ScoreMineRspModel result) {
                // The whole response model is posted, not just a data field as in updateUser.
                EventBus.getDefault().post(new FetchMineScoreEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchMineScoreEvent(-1, null));
            }
        }));
    }

    /**
     * Fetches a leaderboard page for the given cid and match_id; all three ints are sent as
     * strings along with the token.
     */
    public static void fetchScoreRank(int cid, int match_id, final int page) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "match/leaderboard/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("cid", String.valueOf(cid));
        params.addBodyParameter("match_id", String.valueOf(match_id));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchScoreRank", ScoreRankRspModel.class, new ResultCallback<ScoreRankRspModel>() {
            @Override
            public void onSuccess(ScoreRankRspModel result) {
                EventBus.getDefault().post(new FetchScoreRankEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchScoreRankEvent(-1, null));
            }
        }));
    }

    /**
     * Fetches a rivals page filtered by flag; the event posts status 0 or -1 just like the other
     * calls.
     */
    public static void fetchRivals(int flag, int page) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "user/rivals/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("flag", String.valueOf(flag));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchRivals", RivalsRspModel.class, new ResultCallback<RivalsRspModel>() {
            @Override
            public void onSuccess(RivalsRspModel result) {
                EventBus.getDefault().post(new FetchRivalsEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                // The error code and message are dropped here; only the -1 status reaches
                // subscribers.
                EventBus.getDefault().post(new FetchRivalsEvent(-1, null));
            }
        }));
    }

}
