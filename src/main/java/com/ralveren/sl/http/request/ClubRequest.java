/*
 * Sends the app's club-related requests (club lifecycle, membership, credit, draw, liquidation and
 * bill queries) as asynchronous POSTs to paths under Resource.getGateUrl(), each body carrying the
 * access token read from SharedPreferencesUtil at call time. Every method returns as soon as the
 * request is queued with x.http().post, and the reply comes back through a ResultCallback wrapped
 * in a JsonRequestCallback that names the response model class to parse into. Results are
 * delivered in one of two ways: an EventBus event built with status 0 and the parsed data on
 * success, or -1 and null on failure; or a caller-supplied listener from the interfaces declared
 * at the end of the class, which is skipped when null. opNote and setCredit differ from the rest
 * in that they put their fields into a CodeParams and send only its code and sign outputs beside
 * the token. The class keeps no state of its own between calls, so the methods can be called in
 * any order.
 */
package com.ralveren.sl.http.request;

import com.ralveren.sl.R;
import com.ralveren.sl.events.CloseClubEvent;
import com.ralveren.sl.events.ClubLiquidateEvent;
import com.ralveren.sl.events.CreateClubEvent;
import com.ralveren.sl.events.ExitClubEvent;
import com.ralveren.sl.events.FetchClubInfoEvent;
import com.ralveren.sl.events.FetchClubListEvent;
import com.ralveren.sl.events.FetchClubMemberListEvent;
import com.ralveren.sl.events.FetchLiquidateDetailsEvent;
import com.ralveren.sl.events.FetchLiquidateHistoryEvent;
import com.ralveren.sl.events.FetchUserCompareEvent;
import com.ralveren.sl.events.FetchUserScoreEvent;
import com.ralveren.sl.events.JoinClubEvent;
import com.ralveren.sl.events.KickMemberEvent;
import com.ralveren.sl.events.OpNoteEvent;
import com.ralveren.sl.events.SetCreditEvent;
import com.ralveren.sl.events.SetDrawEvent;
import com.ralveren.sl.events.SetMemberSilentEvent;
import com.ralveren.sl.events.UpdateClubEvent;
import com.ralveren.sl.events.UpdateMemberRemarkEvent;
import com.ralveren.sl.http.CodeParams;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.rspmodel.ClubInfoRspModel;
import com.ralveren.sl.models.rspmodel.ClubListRspModel;
import com.ralveren.sl.models.rspmodel.ClubMemberListRspModel;
import com.ralveren.sl.models.rspmodel.ClubMemberRspModel;
import com.ralveren.sl.models.rspmodel.ClubOrderRspModel;
import com.ralveren.sl.models.rspmodel.ClubShareUrlRspModel;
import com.ralveren.sl.models.rspmodel.CreateClubRspModel;
import com.ralveren.sl.models.rspmodel.CreditBillsRspModel;
import com.ralveren.sl.models.rspmodel.CreditHistoryRspModel;
import com.ralveren.sl.models.rspmodel.KickMemberRspModel;
import com.ralveren.sl.models.rspmodel.LiquidateDetailsRspModel;
import com.ralveren.sl.models.rspmodel.LiquidateHistoryRspModel;
import com.ralveren.sl.models.rspmodel.OpNoteRspModel;
import com.ralveren.sl.models.rspmodel.ScoreMineRspModel;
import com.ralveren.sl.models.rspmodel.SetCreditRspModel;
import com.ralveren.sl.models.rspmodel.SilentListRspModel;
import com.ralveren.sl.models.rspmodel.UpdateClubRspModel;
import com.ralveren.sl.models.rspmodel.UserCompareRspModel;
import com.ralveren.sl.models.rspmodel.UserScoreRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;

import org.greenrobot.eventbus.EventBus;

/**
 * 俱乐部相关接口
 */
public class ClubRequest {
    /**
     * The simple class name, used as the log tag by the request log line in fetClubMemberList.
     */
    private static final String TAG = ClubRequest.class.getSimpleName();

    // 俱乐部订单账单筛选
    public static final int ORDER_BILL_BET = 0;
    /**
     * The fetchOrderBills javadoc pairs its flag parameter with these two values, but that method
     * does not check them: any int is sent as its decimal string, so ORDER_BILL_ROB goes out as
     * "1".
     */
    public static final int ORDER_BILL_ROB = 1;

    //俱乐部成员统计筛选
    public static final int COMPARE_7_DAYS = 0;
    /**
     * The fetchUserCompare javadoc names these as its flag values; the flag is sent as given and
     * also echoed back in FetchUserCompareEvent, so subscribers can compare it against these
     * constants.
     */
    public static final int COMPARE_30_DAYS = 1;
    public static final int COMPARE_ALL = 2;

    //账单筛选条件
    public static final int DRAW_BILL_FLAG_ALL = 0;
    /**
     * The fetchDrawBills javadoc names these as its flag values; like the other flags, it is
     * forwarded without validation.
     */
    public static final int DRAW_BILL_FLAG_STANDARD = 1;
    public static final int DRAW_BILL_FLAG_CUSTOM = 2;

    //成员筛选条件
    public static final int MEMBER_ALL = 0;
    /**
     * These values are not contiguous: after MEMBER_EXIT = 3 comes 5, so they cannot serve as a
     * zero-based index into an array of filter labels. fetClubMemberList passes its filter
     * argument through unchecked.
     */
    public static final int MEMBER_WATER = 1;
    public static final int MEMBER_NO_WATER = 2;
    public static final int MEMBER_EXIT = 3;
    public static final int MEMBER_TOTAL_PROFIT = 5;
    public static final int MEMBER_RECENT_PROFIT = 6;

    public static final int MEMBER_CHAT = 1001;

    /**
     * 获取俱乐部列表
     */
    public static void fetchClubList() {
        // Sends only the token. The reply's data field travels in FetchClubListEvent, so
        // subscribers must handle the null list that comes with status -1.
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "club/index/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        // The post is asynchronous and this method returns before any reply arrives. The string
        // label passed to JsonRequestCallback matches the method name, which the other methods
        // also follow.
        x.http().post(params, new JsonRequestCallback<>("fetchClubList", ClubListRspModel.class, new ResultCallback<ClubListRspModel>() {
            @Override
            public void onSuccess(ClubListRspModel result) {
                EventBus.getDefault().post(new FetchClubListEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                // errCode and message are dropped here, so a subscriber only learns that the
                // request failed, not why.
                EventBus.getDefault().post(new FetchClubListEvent(-1, null));
            }
        }));
    }

    /**
     * 创建俱乐部
     *
     * @param name        俱乐部名称
     * @param desc        俱乐部描述
     * @param icon        icon logo
     * @param draw        抽水比例
     * @param accept_mode 接单模式
     */
    public static void createClub(String name, String desc, String icon, float draw, int accept_mode) {
        // Builds the body in a fixed order: token, then name, desc and icon as given, then the
        // numeric fields converted to text.
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "club/create/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("name", name);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("icon", icon);
        // String.valueOf on a float uses Java's shortest decimal form, so 0.05f is sent as "0.05"
        // and 5f as "5.0"; the server receives that text rather than a number.
        params.addBodyParameter("draw", String.valueOf(draw));
        params.addBodyParameter("accept_mode", String.valueOf(accept_mode));
        x.http().post(params, new JsonRequestCallback<>("createClub", CreateClubRspModel.class, new ResultCallback<CreateClubRspModel>() {
            @Override
            public void onSuccess(CreateClubRspModel result) {
                // The success toast is shown before the event is posted. The failure path shows no
                // toast from this class.
                ToastUtil.showShort(R.string.create_club_success);
                EventBus.getDefault().post(new CreateClubEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new CreateClubEvent(-1, null));
            }
        }));

    }

    /**
     * 更新俱乐部信息
     *
     * @param club_id     俱乐部id
     * @param flag        更新标记
     * @param name        俱乐部名称
     * @param icon        icon logo
     * @param desc        俱乐部描述
     * @param accept_mode 接单模式
     */
    public static void updateClub(int club_id, int flag, String name, String icon, String desc, int accept_mode) {
        // This request uses the RequestParams constructor that takes the URL, rather than setUri;
        // both forms appear in this class.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/update/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        // All four fields below are sent unconditionally, whatever flag holds. This method never
        // inspects flag itself and passes it as update_flag.
        params.addBodyParameter("update_flag", String.valueOf(flag));
        params.addBodyParameter("name", name);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("accept_mode", String.valueOf(accept_mode));
        x.http().post(params, new JsonRequestCallback<>("updateClub", UpdateClubRspModel.class, new ResultCallback<UpdateClubRspModel>() {
            @Override
            public void onSuccess(UpdateClubRspModel result) {
                // The toast comes first, then UpdateClubEvent carries result.data; on failure the
                // event carries null.
                ToastUtil.showShort(R.string.update_club_success);
                EventBus.getDefault().post(new UpdateClubEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new UpdateClubEvent(-1, null));
            }
        }));

    }

    /**
     * 获取俱乐部信息
     *
     * @param club_id 俱乐部id
     */
    public static void fetchClubInfo(String club_id, final OnFetchClubInfoListener mOnFetchClubInfoListener) {
        // All three fetchClubInfo overloads send the same body to club/view/ and differ only in
        // how the result is delivered. A literal null second argument does not compile, because it
        // matches both listener overloads and needs a cast to pick one.
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "club/view/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", club_id);
        x.http().post(params, new JsonRequestCallback<>("fetchClubInfo", ClubInfoRspModel.class, new ResultCallback<ClubInfoRspModel>() {
            @Override
            public void onSuccess(ClubInfoRspModel result) {
                // With a null listener the request is still sent and its reply is simply
                // discarded.
                if (mOnFetchClubInfoListener != null) {
                    mOnFetchClubInfoListener.onSuccess(result.data);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mOnFetchClubInfoListener != null) {
                    // Unlike the other two overloads, this one forwards the real errCode and
                    // message to the caller.
                    mOnFetchClubInfoListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部信息
     *
     * @param club_id 俱乐部id
     */
    public static void fetchClubInfo(String club_id) {
        // The EventBus form: status 0 with result.data on success, or -1 with null on failure, in
        // FetchClubInfoEvent.
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "club/view/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", club_id);
        x.http().post(params, new JsonRequestCallback<>("fetchClubInfo", ClubInfoRspModel.class, new ResultCallback<ClubInfoRspModel>() {
            @Override
            public void onSuccess(ClubInfoRspModel result) {
                EventBus.getDefault().post(new FetchClubInfoEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchClubInfoEvent(-1, null));
            }
        }));
    }

    /**
     * 获取俱乐部信息 String
     *
     * @param club_id 俱乐部id
     */
    public static void fetchClubInfo(String club_id, final FetchClubInfoListener listener) {
        // This form reports through a single callback that takes a status code, mirroring the
        // event convention, so the listener sees 0 with the club or -1 with null and never the
        // error details.
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "club/view/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", club_id);
        x.http().post(params, new JsonRequestCallback<>("fetchClubInfo", ClubInfoRspModel.class, new ResultCallback<ClubInfoRspModel>() {
            @Override
            public void onSuccess(ClubInfoRspModel result) {
                if (listener != null) {
                    listener.onFetchClubInfo(0, result.data);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (listener != null) {
                    listener.onFetchClubInfo(-1, null);
                }
            }
        }));
    }

    /**
     * 加入俱乐部请求
     *
     * @param club_id 俱乐部id
     */
    public static void joinClub(int club_id) {
        // Parsed as a bare ServerResult with no payload, so JoinClubEvent carries only the status
        // code.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/join/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        x.http().post(params, new JsonRequestCallback<>("joinClub", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new JoinClubEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new JoinClubEvent(-1));
            }
        }));
    }

    /**
     * 接单或拒绝
     *
     * @param note_id note id
     * @param op      操作
     * @param remark  备注
     */
    public static void opNote(int note_id, int op, String remark) {
        // Only the token goes out as a plain body parameter; note_id, op and remark are placed
        // into CodeParams and travel only inside code and sign.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "note/op/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        CodeParams codeParams = new CodeParams();
        codeParams.put("remark", remark);
        // A new random string is taken on every call, so two identical opNote calls still produce
        // different code values.
        codeParams.put("nonce", SharedPreferencesUtil.getRandomString());
        codeParams.put("note_id", String.valueOf(note_id));
        codeParams.put("op", String.valueOf(op));
        // The time is given in whole seconds by integer division; for example, 1,234,567 ms
        // becomes "1234" and the remainder is truncated.
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        // code and sign are both read after every put above; a field put after these two lines
        // would appear in neither of them.
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("opNote", OpNoteRspModel.class, new ResultCallback<OpNoteRspModel>() {
            @Override
            public void onSuccess(OpNoteRspModel result) {
                // OpNoteEvent carries result.data on success and null on failure.
                EventBus.getDefault().post(new OpNoteEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new OpNoteEvent(-1, null));
            }
        }));
    }

    /**
     * 加载俱乐部成员列表
     *
     * @param filter  筛选条件
     * @param club_id 俱乐部id
     * @param page    页码
     * @param req     请求id
     */
    public static void fetClubMemberList(int filter, int club_id, int page, final int req) {
        // Logs every call at error level with all four arguments, before the page check, so a
        // rejected negative page still appears in the log.
        Log.e(TAG, "fetClubMemberList,club_id=" + club_id + ",page=" + page + ",req=" + req + ",filter=" + filter);
        // A negative page returns without sending anything and without posting any event, so a
        // subscriber waiting on this req never hears back. Page 0 passes the check.
        if (page < 0) {
            return;
        }
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/member-list/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("filter", String.valueOf(filter));
        x.http().post(params, new JsonRequestCallback<>("fetClubMemberList", ClubMemberListRspModel.class, new ResultCallback<ClubMemberListRspModel>() {
            @Override
            public void onSuccess(ClubMemberListRspModel result) {
                // Posts the whole response model rather than result.data, together with req, so
                // the caller can tell which of several overlapping list loads this reply answers.
                EventBus.getDefault().post(new FetchClubMemberListEvent(0, result, req));
            }

            @Override
            public void onError(int errCode, String message) {
                // The failure event keeps the same req, so the matching request can still be
                // cleared.
                EventBus.getDefault().post(new FetchClubMemberListEvent(-1, null, req));
            }
        }));
    }

    /**
     * 退出俱乐部
     *
     * @param club_id 俱乐部id
     */
    public static void exitClub(int club_id) {
        // Only the status reaches subscribers through ExitClubEvent; the ServerResult body is not
        // forwarded.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/exit/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        x.http().post(params, new JsonRequestCallback<>("exitClub", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new ExitClubEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new ExitClubEvent(-1));
            }
        }));
    }

    /**
     * 解散俱乐部
     *
     * @param club_id 俱乐部id
     */
    public static void closeClub(int club_id) {
        // Same shape as exitClub but against club/close/, reporting through CloseClubEvent.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/close/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        x.http().post(params, new JsonRequestCallback<>("closeClub", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new CloseClubEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new CloseClubEvent(-1));
            }
        }));
    }

    /**
     * 设置俱乐部成员信用额度
     *
     * @param club_id 俱乐部id
     * @param credit  信用额度
     * @param uid     被设置的用户id
     */
    public static void setCredit(int club_id, int credit, int uid) {
        // Uses the same CodeParams scheme as opNote: uid, club_id and credit are sent only inside
        // code and sign, with a fresh nonce and a timestamp in seconds.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/set-credit/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        CodeParams codeParams = new CodeParams();
        codeParams.put("uid", String.valueOf(uid));
        codeParams.put("club_id", String.valueOf(club_id));
        codeParams.put("nonce", SharedPreferencesUtil.getRandomString());
        // credit is an int, so 500 is sent as "500" and a negative amount keeps its minus sign.
        codeParams.put("credit", String.valueOf(credit));
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("setCredit", SetCreditRspModel.class, new ResultCallback<SetCreditRspModel>() {
            @Override
            public void onSuccess(SetCreditRspModel result) {
                // SetCreditEvent carries result.data on success and null on failure.
                EventBus.getDefault().post(new SetCreditEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new SetCreditEvent(-1, null));
            }
        }));
    }

    /**
     * 踢出成员
     *
     * @param club_id 俱乐部id
     * @param uids    被踢出的成员
     */
    public static void kickMember(final int club_id, final String uids) {
        // uids is a single string sent as-is, so any joining of several ids must be done by the
        // caller. club_id and uids are final because both callbacks read them after this method
        // has returned.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/kick/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("uids", uids);
        x.http().post(params, new JsonRequestCallback<>("kickMember", KickMemberRspModel.class, new ResultCallback<KickMemberRspModel>() {
            @Override
            public void onSuccess(KickMemberRspModel result) {
                ToastUtil.showShort(R.string.kick_member_success);
                // Echoes the club and the uids string that were sent, together with remain_num,
                // which is read from the top level of the response rather than from a data field.
                EventBus.getDefault().post(new KickMemberEvent(0, club_id, uids, result.remain_num));
            }

            @Override
            public void onError(int errCode, String message) {
                // On failure the club id is kept but uids becomes "" and the count becomes 0, so a
                // subscriber can tell which club failed but not which members were targeted.
                EventBus.getDefault().post(new KickMemberEvent(-1, club_id, "", 0));
            }
        }));
    }

    /**
     * 俱乐部清算
     *
     * @param club_id 俱乐部id
     */
    public static void clubLiquidate(int club_id) {
        // Posts to club/settle/, and ClubLiquidateEvent reports only 0 or -1.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/settle/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        x.http().post(params, new JsonRequestCallback<>("clubLiquidate", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new ClubLiquidateEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new ClubLiquidateEvent(-1));
            }
        }));
    }

    /**
     * 获取清算列表
     *
     * @param club_id 俱乐部id
     * @param page    页数
     */
    public static void fetchLiquidateHistory(int club_id, int page) {
        // Unlike fetClubMemberList, page is not range-checked here; it is sent as given, and the
        // whole response model is posted on success.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/settle-history/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchLiquidateHistory", LiquidateHistoryRspModel.class, new ResultCallback<LiquidateHistoryRspModel>() {
            @Override
            public void onSuccess(LiquidateHistoryRspModel result) {
                EventBus.getDefault().post(new FetchLiquidateHistoryEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchLiquidateHistoryEvent(-1, null));
            }
        }));
    }

    /**
     * 获取用户积分
     *
     * @param uid 用户id
     */
    public static void fetchUserScore(int uid) {
        // FetchUserScoreEvent receives the full UserScoreRspModel, not its data field.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "user/score/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("uid", String.valueOf(uid));
        x.http().post(params, new JsonRequestCallback<>("fetchUserScore", UserScoreRspModel.class, new ResultCallback<UserScoreRspModel>() {
            @Override
            public void onSuccess(UserScoreRspModel result) {
                EventBus.getDefault().post(new FetchUserScoreEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchUserScoreEvent(-1, null));
            }
        }));
    }

    /**
     * 获取用户收益对比统计
     *
     * @param uid  用户id
     * @param flag COMPARE_7_DAYS / COMPARE_30_DAYS / COMPARE_ALL
     */
    public static void fetchUserCompare(final int uid, final int flag) {
        // uid and flag are final because both callbacks read them after this method has returned.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "user/compare/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("uid", String.valueOf(uid));
        params.addBodyParameter("flag", String.valueOf(flag));
        x.http().post(params, new JsonRequestCallback<>("fetchUserCompare", UserCompareRspModel.class, new ResultCallback<UserCompareRspModel>() {
            @Override
            public void onSuccess(UserCompareRspModel result) {
                // flag and uid are passed back in both outcomes so a reply can be matched to its
                // member and its 7-day, 30-day or all-time request when several are in flight.
                EventBus.getDefault().post(new FetchUserCompareEvent(0, result.data, flag, uid));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchUserCompareEvent(-1, null, flag, uid));
            }
        }));
    }

    /**
     * 获取清算某期的明细列表
     *
     * @param settle_id 清算id
     */
    public static void fetchLiquidateDetails(int settle_id, int page) {
        // The detail list is keyed only by settle_id, with no club_id in the body; page is
        // forwarded unchecked.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/settle-detail/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("settle_id", String.valueOf(settle_id));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchLiquidateDetails", LiquidateDetailsRspModel.class, new ResultCallback<LiquidateDetailsRspModel>() {
            @Override
            public void onSuccess(LiquidateDetailsRspModel result) {
                EventBus.getDefault().post(new FetchLiquidateDetailsEvent(0, result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchLiquidateDetailsEvent(-1, null));
            }
        }));
    }

    /**
     * 获取俱乐部成员详情
     *
     * @param club_id 俱乐部id
     * @param uid     成员id
     */
    public static void fetchClubMember(int club_id, int uid, final FetchClubMemberListener mFetchClubMemberListener) {
        // Delivers through the listener only, passing the whole ClubMemberRspModel on success.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/member-view/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("uid", String.valueOf(uid));
        x.http().post(params, new JsonRequestCallback<>("fetchClubMember", ClubMemberRspModel.class, new ResultCallback<ClubMemberRspModel>() {
            @Override
            public void onSuccess(ClubMemberRspModel result) {
                if (mFetchClubMemberListener != null) {
                    mFetchClubMemberListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                // FetchClubMemberListener.onError takes no arguments, so errCode and message stop
                // here.
                if (mFetchClubMemberListener != null) {
                    mFetchClubMemberListener.onError();
                }
            }
        }));
    }

    /**
     * 设置俱乐部抽水
     *
     * @param club_id 俱乐部id
     * @param draw    抽水
     */
    public static void setDraw(int club_id, final float draw) {
        // The reply is parsed as ClubInfoRspModel, and its data is posted in SetDrawEvent. The
        // float draw is formatted by String.valueOf, so 0.1f is sent as "0.1".
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/set-draw/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("draw", String.valueOf(draw));
        x.http().post(params, new JsonRequestCallback<>("setDraw", ClubInfoRspModel.class, new ResultCallback<ClubInfoRspModel>() {
            @Override
            public void onSuccess(ClubInfoRspModel result) {
                EventBus.getDefault().post(new SetDrawEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new SetDrawEvent(-1, null));
            }
        }));
    }

    /**
     * 修改成员备注名
     *
     * @param club_id   俱乐部id
     * @param uid       uid
     * @param remarkname 备注名
     */
    public static void updateRemark(int club_id, int uid, final String remarkname) {
        // remarkname is sent as given, and the reply's data, parsed as ClubMemberRspModel, is
        // posted in UpdateMemberRemarkEvent.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/remark-member/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("uid", String.valueOf(uid));
        params.addBodyParameter("remarkname", remarkname);
        x.http().post(params, new JsonRequestCallback<>("updateRemark", ClubMemberRspModel.class, new ResultCallback<ClubMemberRspModel>() {
            @Override
            public void onSuccess(ClubMemberRspModel result) {
                EventBus.getDefault().post(new UpdateMemberRemarkEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new UpdateMemberRemarkEvent(-1, null));
            }
        }));
    }

    /**
     * 获取俱乐部人员额度变更记录
     *
     * @param club_id 俱乐部id
     * @param page    页数
     */
    public static void fetchCreditHistory(int club_id, int page, final FetchCreditHistory mFetchCreditHistory) {
        // Delivers through the listener only; with a null listener the request is still sent and
        // its reply is ignored.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/credit-list/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchCreditHistory", CreditHistoryRspModel.class, new ResultCallback<CreditHistoryRspModel>() {
            @Override
            public void onSuccess(CreditHistoryRspModel result) {
                if (mFetchCreditHistory != null) {
                    mFetchCreditHistory.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchCreditHistory != null) {
                    mFetchCreditHistory.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部成员额度调整账单
     *
     * @param club_id   俱乐部id
     * @param timestamp 时间戳
     * @param page      页数
     */
    public static void fetchCreditBills(int club_id, int timestamp, int page, final FetchCreditBillsListener mFetchCreditBillsListener) {
        // timestamp is an int sent as its decimal string with no conversion here; it is sent
        // together with club_id and page to club/credit-bills/.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/credit-bills/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("timestamp", String.valueOf(timestamp));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchCreditBills", CreditBillsRspModel.class, new ResultCallback<CreditBillsRspModel>() {
            @Override
            public void onSuccess(CreditBillsRspModel result) {
                if (mFetchCreditBillsListener != null) {
                    mFetchCreditBillsListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchCreditBillsListener != null) {
                    mFetchCreditBillsListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部抽水统计列表
     *
     * @param club_id 俱乐部id
     * @param page    页数
     */
    public static void fetchDrawHistory(int club_id, int page, final FetchDrawHistoryListener mFetchDrawHistoryListener) {
        // Parses into ScoreMineRspModel, the same model that fetchOrderHistory uses, though each
        // method has its own listener type.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/draw-history/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchDrawHistory", ScoreMineRspModel.class, new ResultCallback<ScoreMineRspModel>() {
            @Override
            public void onSuccess(ScoreMineRspModel result) {
                if (mFetchDrawHistoryListener != null) {
                    mFetchDrawHistoryListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchDrawHistoryListener != null) {
                    mFetchDrawHistoryListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部成员订单历史
     *
     * @param club_id 俱乐部id
     * @param uid     成员id
     * @param page    页数
     */
    public static void fetchOrderHistory(int club_id, int uid, int page, final FetchOrderHistoryListener mFetchOrderHistoryListener) {
        // Identical in delivery to fetchDrawHistory but adds uid and posts to club/order-history/.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/order-history/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("uid", String.valueOf(uid));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchOrderHistory", ScoreMineRspModel.class, new ResultCallback<ScoreMineRspModel>() {
            @Override
            public void onSuccess(ScoreMineRspModel result) {
                if (mFetchOrderHistoryListener != null) {
                    mFetchOrderHistoryListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchOrderHistoryListener != null) {
                    mFetchOrderHistoryListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 设置成员禁言
     *
     * @param club_id 俱乐部id
     * @param uid     成员id
     * @param silent  禁言时间
     */
    public static void setMemberSilent(final int club_id, final int uid, final int silent) {
        // silent is forwarded as an int without any range check. On success a toast is shown
        // before SetMemberSilentEvent carries result.data.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/set-silent/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("uid", String.valueOf(uid));
        params.addBodyParameter("silent", String.valueOf(silent));
        x.http().post(params, new JsonRequestCallback<>("setMemberSilent", ClubMemberRspModel.class, new ResultCallback<ClubMemberRspModel>() {
            @Override
            public void onSuccess(ClubMemberRspModel result) {
                ToastUtil.showShort(R.string.set_silent_success);
                EventBus.getDefault().post(new SetMemberSilentEvent(0, result.data));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new SetMemberSilentEvent(-1, null));
            }
        }));
    }

    /**
     * 获取俱乐部禁言列表
     *
     * @param club_id 俱乐部id
     */
    public static void fetchSilentList(int club_id, final FetSilentListListener mFetSilentListListener) {
        // Sends only the club id and returns the whole SilentListRspModel to the listener.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/silent-list/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        x.http().post(params, new JsonRequestCallback<>("fetchSilentList", SilentListRspModel.class, new ResultCallback<SilentListRspModel>() {
            @Override
            public void onSuccess(SilentListRspModel result) {
                if (mFetSilentListListener != null) {
                    mFetSilentListListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetSilentListListener != null) {
                    mFetSilentListListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部成员订单账单
     *
     * @param club_id  俱乐部id
     * @param uid      成员id
     * @param match_id 赛事id
     * @param flag     ORDER_BILL_BET / ORDER_BILL_ROB
     * @param page     页码
     */
    public static void fetchOrderBills(int club_id, int uid, int match_id, int flag, int page, final FetchOrderBillsListener mFetchOrderBillsListener) {
        // Sends five filters to club/order-bills/; the reply is parsed into ClubOrderRspModel, the
        // same model that fetchDrawBills uses.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/order-bills/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("uid", String.valueOf(uid));
        params.addBodyParameter("match_id", String.valueOf(match_id));
        params.addBodyParameter("flag", String.valueOf(flag));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchOrderBills", ClubOrderRspModel.class, new ResultCallback<ClubOrderRspModel>() {
            @Override
            public void onSuccess(ClubOrderRspModel result) {
                if (mFetchOrderBillsListener != null) {
                    mFetchOrderBillsListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchOrderBillsListener != null) {
                    mFetchOrderBillsListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部抽水账单
     *
     * @param club_id  俱乐部id
     * @param match_id 赛事id
     * @param flag     DRAW_BILL_FLAG_ALL / DRAW_BILL_FLAG_STANDARD / DRAW_BILL_FLAG_CUSTOM
     * @param page     页码
     */
    public static void fetchDrawBills(int club_id, int match_id, int flag, int page, final FetchDrawBillsListener mFetchDrawBillsListener) {
        // Like fetchOrderBills but without uid and against club/draw-bills/; flag is forwarded
        // unchecked.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/draw-bills/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        params.addBodyParameter("match_id", String.valueOf(match_id));
        params.addBodyParameter("flag", String.valueOf(flag));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchDrawBills", ClubOrderRspModel.class, new ResultCallback<ClubOrderRspModel>() {
            @Override
            public void onSuccess(ClubOrderRspModel result) {
                if (mFetchDrawBillsListener != null) {
                    mFetchDrawBillsListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchDrawBillsListener != null) {
                    mFetchDrawBillsListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * 获取俱乐部分享链接
     *
     * @param club_id 俱乐部id
     */
    public static void fetchClubShareUrl(int club_id, final FetchClubShareUrlListener mFetchClubShareUrlListener) {
        // Returns the whole ClubShareUrlRspModel to the listener, or errCode and message on
        // failure.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "club/share/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", String.valueOf(club_id));
        x.http().post(params, new JsonRequestCallback<>("fetchClubShareUrl", ClubShareUrlRspModel.class, new ResultCallback<ClubShareUrlRspModel>() {
            @Override
            public void onSuccess(ClubShareUrlRspModel result) {
                if (mFetchClubShareUrlListener != null) {
                    mFetchClubShareUrlListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mFetchClubShareUrlListener != null) {
                    mFetchClubShareUrlListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * Called by the three-argument fetchClubInfo overload with result 0 and the club, or -1 and
     * null.
     */
    public interface FetchClubInfoListener {
        void onFetchClubInfo(int result, ClubModel club);
    }

    /**
     * Used by fetchClubMember; onError receives no error details.
     */
    public interface FetchClubMemberListener {
        void onSuccess(ClubMemberRspModel rspModel);

        void onError();
    }

    /**
     * Used by fetchClubMember's sibling fetchCreditHistory, and receives the whole
     * CreditHistoryRspModel or the server's error code and message.
     */
    public interface FetchCreditHistory {
        void onSuccess(CreditHistoryRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchCreditBills.
     */
    public interface FetchCreditBillsListener {
        void onSuccess(CreditBillsRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchDrawHistory. Its methods match FetchOrderHistoryListener's, but the two are
     * separate types, so one cannot be passed where the other is expected.
     */
    public interface FetchDrawHistoryListener {
        void onSuccess(ScoreMineRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchOrderHistory.
     */
    public interface FetchOrderHistoryListener {
        void onSuccess(ScoreMineRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchSilentList.
     */
    public interface FetSilentListListener {
        void onSuccess(SilentListRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchOrderBills; FetchDrawBillsListener has the same shape but is a distinct type.
     */
    public interface FetchOrderBillsListener {
        void onSuccess(ClubOrderRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchDrawBills.
     */
    public interface FetchDrawBillsListener {
        void onSuccess(ClubOrderRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by fetchClubShareUrl.
     */
    public interface FetchClubShareUrlListener {
        void onSuccess(ClubShareUrlRspModel rspModel);

        void onError(int errCode, String message);
    }

    /**
     * Used by the fetchClubInfo overload that forwards errCode and message. Because
     * FetchClubInfoListener also fits that parameter position, passing null needs a cast to one of
     * the two types.
     */
    public interface OnFetchClubInfoListener {
        void onSuccess(ClubModel club);

        void onError(int errCode, String message);
    }
}
