/*
 * Builds and posts the match-related HTTP requests: the match list, match details, incidents,
 * lineup, stats, match infos, and adding matches to a club. Each static method combines the
 * gateway URL with its endpoint path, attaches the stored access token and its own form fields,
 * and posts through x.http(). A JsonRequestCallback parses the reply into the named response
 * model. Nothing is returned to the caller: every success and error callback posts an EventBus
 * event whose first argument is 0 on success or -1 on error. A screen must therefore be subscribed
 * to the matching event type before it calls one of these methods.
 */
package com.ralveren.sl.http.request;

import com.ralveren.sl.events.AddMatchEvent;
import com.ralveren.sl.events.FetchMatchDetailsEvent;
import com.ralveren.sl.events.FetchMatchIncidentsEvent;
import com.ralveren.sl.events.FetchMatchInfosEvent;
import com.ralveren.sl.events.FetchMatchLineupEvent;
import com.ralveren.sl.events.FetchMatchListEvent;
import com.ralveren.sl.events.FetchMatchStatsEvent;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.models.rspmodel.AddMatchRspModel;
import com.ralveren.sl.models.rspmodel.MatchIncidentsRspModel;
import com.ralveren.sl.models.rspmodel.MatchInfoRspModel;
import com.ralveren.sl.models.rspmodel.MatchInfosRspModel;
import com.ralveren.sl.models.rspmodel.MatchLineupRspModel;
import com.ralveren.sl.models.rspmodel.MatchListRspModel;
import com.ralveren.sl.models.rspmodel.MatchStatsRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页数据接口，包括如下：
 * <br />首页赛事数据;
 * <br />明细数据；
 * <br />集锦数据接口
 */
public class MatchRequest {

    /**
     * Log tag shared by every request method in this class.
     */
    private static final String TAG = MatchRequest.class.getSimpleName();

    /**
     * 获取赛事列表
     *
     * @param club_id 俱乐部id，大于0时才提交
     */
    public static void fetchMatchList(final int event_id, long begin_time, long end_time, int page, final int type, int club_id) {

        // Only the time window is logged; page, type and club_id are left out of this line.
        Log.e(TAG, "fetchMatchList:" + "event_id=" + event_id + ",begin_time=" + begin_time + ",end_time=" + end_time);
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "match/index/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("event_id", String.valueOf(event_id));
        requestParams.addBodyParameter("begin_time", String.valueOf(begin_time));
        requestParams.addBodyParameter("end_time", String.valueOf(end_time));
        requestParams.addBodyParameter("page", String.valueOf(page));
        // club_id is added only when it is positive, so 0 or a negative id leaves the field out of
        // the form entirely instead of sending it.
        if (club_id > 0) {
            requestParams.addBodyParameter("club_id", String.valueOf(club_id));
        }

        // event_id and type are final because the anonymous callback captures them and echoes them
        // back in the event it posts.
        x.http().post(requestParams, new JsonRequestCallback<MatchListRspModel>("fetchMatchList", MatchListRspModel.class, new ResultCallback<MatchListRspModel>() {
            @Override
            public void onSuccess(MatchListRspModel result) {
                // The event carries the caller's event_id and type, so a subscriber can match this
                // reply to the request it made.
                EventBus.getDefault().post(new FetchMatchListEvent(0, result, event_id, type));
            }

            @Override
            public void onError(int errCode, String message) {
                // On error the event carries -1000 in place of event_id, while type still echoes
                // the caller's value; errCode and message are dropped.
                EventBus.getDefault().post(new FetchMatchListEvent(-1, null, -1000, type));
            }
        }));
    }

    /**
     * 获取明细信息
     *
     * @param match_id: 赛事id必填，club_id：俱乐部id非必填
     */
    public static void fetchMatchInfo(int match_id, int club_id) {

        Log.e(TAG, "fetchMatchInfo:" + "match_id=" + match_id + ",club_id=" + club_id);
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "match/view/");
        // The token is read from SharedPreferencesUtil each time a request is built, so every
        // request sends whatever getToken returns at that moment.
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("match_id", String.valueOf(match_id));
        // Same rule as the list request: a club_id of zero or less is not sent.
        if (club_id > 0) {
            requestParams.addBodyParameter("club_id", String.valueOf(club_id));
        }

        x.http().post(requestParams, new JsonRequestCallback<MatchInfoRspModel>("fetchMatchInfo", MatchInfoRspModel.class, new ResultCallback<MatchInfoRspModel>() {
            @Override
            public void onSuccess(MatchInfoRspModel result) {
                // The whole response model is forwarded here, whereas incidents, lineup and stats
                // forward only result.data.
                EventBus.getDefault().post(new FetchMatchDetailsEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchMatchDetailsEvent(-1, null));
            }
        }));
    }

    /**
     * 获取集锦信息
     *
     * @param match_id: 赛事id
     */
    public static void fetchMatchIncidents(int match_id) {
        Log.e(TAG, "fetchMatchIncidents,match_id=" + match_id);
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "match/football-incidents/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("match_id", String.valueOf(match_id));

        x.http().post(requestParams, new JsonRequestCallback<MatchIncidentsRspModel>("fetchMatchIncidents", MatchIncidentsRspModel.class, new ResultCallback<MatchIncidentsRspModel>() {
            @Override
            public void onSuccess(MatchIncidentsRspModel result) {

                // Only result.data reaches subscribers; the rest of the response model is
                // discarded.
                EventBus.getDefault().post(new FetchMatchIncidentsEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchMatchIncidentsEvent(-1, null));
            }
        }));
    }

    /**
     * 获取首发信息
     *
     * @param match_id: 赛事id
     */
    public static void fetchMatchLineup(int match_id) {

        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "match/football-lineup/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("match_id", String.valueOf(match_id));

        x.http().post(requestParams, new JsonRequestCallback<MatchLineupRspModel>("fetchMatchLineup", MatchLineupRspModel.class, new ResultCallback<MatchLineupRspModel>() {
            @Override
            public void onSuccess(MatchLineupRspModel result) {
                // As with incidents, only the data part of the lineup response is posted.
                EventBus.getDefault().post(new FetchMatchLineupEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchMatchLineupEvent(-1, null));
            }
        }));
    }

    /**
     * 获取比分统计
     *
     * @param match_id: 赛事id
     */
    public static void fetchMatchStats(int match_id) {
        Log.e(TAG, "fetchMatchStats,match_id=" + match_id);
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "match/stats/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("match_id", String.valueOf(match_id));

        x.http().post(requestParams, new JsonRequestCallback<MatchStatsRspModel>("fetchMatchStats", MatchStatsRspModel.class, new ResultCallback<MatchStatsRspModel>() {
            @Override
            public void onSuccess(MatchStatsRspModel result) {

                // Success posts only result.data; the error path posts null, so subscribers must
                // check the status before reading the data.
                EventBus.getDefault().post(new FetchMatchStatsEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchMatchStatsEvent(-1, null));
            }
        }));
    }

    /**
     * 赛事信息
     *
     * @param match_id 赛事id
     */
    public static void fetchMatchInfos(int match_id) {

        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "match/infos/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("match_id", String.valueOf(match_id));

        x.http().post(requestParams, new JsonRequestCallback<MatchInfosRspModel>("fetchMatchInfos", MatchInfosRspModel.class, new ResultCallback<MatchInfosRspModel>() {
            @Override
            public void onSuccess(MatchInfosRspModel result) {
                // Forwards the full infos model, as fetchMatchInfo does.
                EventBus.getDefault().post(new FetchMatchInfosEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchMatchInfosEvent(-1, null));
            }
        }));
    }

    /**
     * 添加赛事
     */
    public static void addMatch(int clubId, final String matchIds) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(Resource.getGateUrl() + "club/add-match/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        // matchIds is sent unchanged as a single string, so any list format is up to the caller;
        // it is final so the callback can echo it back.
        requestParams.addBodyParameter("match_ids", matchIds);
        requestParams.addBodyParameter("club_id", String.valueOf(clubId));

        x.http().post(requestParams, new JsonRequestCallback<AddMatchRspModel>("addMatch", AddMatchRspModel.class, new ResultCallback<AddMatchRspModel>() {
            @Override
            public void onSuccess(AddMatchRspModel result) {
                // The submitted matchIds travel back with the result so the subscriber knows which
                // ids were added; on error an empty string is sent instead.
                EventBus.getDefault().post(new AddMatchEvent(0, result.data, matchIds));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new AddMatchEvent(-1, null, ""));
            }
        }));
    }
}
