/*
 * Sends the betting-related POST requests to the gate server: loading a match's common and custom
 * markets, placing common and custom offers, listing club or own orders, viewing one order,
 * accepting an order and listing its acceptances. Each method builds RequestParams on
 * Resource.getGateUrl() plus an endpoint path, adds the stored access token, and hands it to
 * x.http().post with a JsonRequestCallback that parses the reply into the named response model.
 * The two market fetches report back through a caller-supplied listener, while the other six
 * report by posting an event on the default EventBus, with code 0 on success. The two offer calls
 * and the accept call put their trade fields, a random nonce and a seconds timestamp into a
 * CodeParams and send its code and sign outputs instead of those fields in plain form. Every
 * method returns at once, and results arrive later through the callbacks.
 */
package com.ralveren.sl.http.request;

import com.ralveren.sl.R;
import com.ralveren.sl.events.BetOrderCommonEvent;
import com.ralveren.sl.events.BetOrderCustomEvent;
import com.ralveren.sl.events.FetchOrderListEvent;
import com.ralveren.sl.events.FetchOrderViewEvent;
import com.ralveren.sl.events.FetchRobOrderListEvent;
import com.ralveren.sl.events.RobOrderEvent;
import com.ralveren.sl.http.CodeParams;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.models.rspmodel.BetOrderRspModel;
import com.ralveren.sl.models.rspmodel.ClubOrderRspModel;
import com.ralveren.sl.models.rspmodel.MarketCommonRspModel;
import com.ralveren.sl.models.rspmodel.MarketCustomRspModel;
import com.ralveren.sl.models.rspmodel.OrderViewRspModel;
import com.ralveren.sl.models.rspmodel.RobOrderListRspModel;
import com.ralveren.sl.models.rspmodel.RobOrderRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and two listener interfaces with no mutable state, so each call builds
 * a fresh request and nothing carries over between calls.
 */
public class BetRequest {

    /**
     * Used only by the two market fetches for their log lines.
     */
    private static final String TAG = BetRequest.class.getSimpleName();

    /**
     * Asks market/common/ for the markets of one match in one club and passes the parsed
     * MarketCommonRspModel, or the error code and message, to listener.
     */
    public static void fetchMarketCommon(int club_id, int matchId, final MarketCommonListener listener){
        Log.e(TAG, "fetchMarketCommon:clubId=" + club_id + ",matchId=" + matchId);
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "market/common/");
        // The token is read from SharedPreferencesUtil at call time in every method here, so a
        // token stored after an earlier call is picked up by the next one.
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        // Integers become decimal strings by concatenation, e.g. club 12 is sent as "12".
        params.addBodyParameter("club_id",club_id + "");
        params.addBodyParameter("match_id",matchId+"");

        // JsonRequestCallback gets a call name and the model class, and it hands the parsed object
        // to the inner ResultCallback.
        x.http().post(params,
                new JsonRequestCallback<>(
                        "fetchMarketCommon",
                        MarketCommonRspModel.class,
                        new ResultCallback<MarketCommonRspModel>() {
                            @Override
                            public void onSuccess(MarketCommonRspModel result) {
                                // A null listener still sends the request, but the reply is then
                                // dropped.
                                if( listener != null ) {
                                    listener.onSuccess(result);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                if( listener != null ) {
                                    listener.onError(errCode ,errMsg );
                                }
                            }
                        } )
        );
    }

    /**
     * Same flow as fetchMarketCommon, sent to market/custom/, parsed into MarketCustomRspModel and
     * reported through a MarketCustomListener.
     */
    public static void fetchMarketCustom(int club_id, int matchId, final MarketCustomListener listener) {
        Log.e(TAG, "fetchMarketCustom:clubId=" + club_id + ",matchId=" + matchId);
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "market/custom/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id",club_id + "");
        params.addBodyParameter("match_id",matchId+"");

        x.http().post(params,
                new JsonRequestCallback<>(
                        "fetchMarketCustom",
                        MarketCustomRspModel.class,
                        new ResultCallback<MarketCustomRspModel>() {
                            @Override
                            public void onSuccess(MarketCustomRspModel result) {
                                if( listener != null ) {
                                    listener.onSuccess(result);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                if( listener != null ) {
                                    listener.onError(errCode ,errMsg );
                                }
                            }
                        } )
        );
    }

    /**
     * Places an offer on one market. club_id and market_id travel as plain fields, while the bet
     * details go only inside the code and sign fields. The outcome is never returned to the caller
     * but is posted as a BetOrderCommonEvent.
     */
    public static void betOrderOfferCommon(int club_id, int market_id, String bet_b, int bet_o, float odds, float offset, int price) {
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "order/offer-common/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id",club_id + "");
        params.addBodyParameter("market_id",market_id+"");

        // A fresh CodeParams per call keeps fields from one order out of the next. The nonce from
        // getRandomString() and the clock-based t make two otherwise identical offers differ in
        // their inputs.
        CodeParams codeParams = new CodeParams();
        codeParams.put("bet_b",bet_b);
        codeParams.put("bet_o",bet_o+"");
        codeParams.put("nonce",SharedPreferencesUtil.getRandomString());
        // Floats use Java's default float text: odds 1.5f is sent as "1.5", a whole 2f as "2.0",
        // and values below 0.001 switch to exponent form such as "1.0E-4".
        codeParams.put("odds",odds+"");
        codeParams.put("offset",offset+"");
        codeParams.put("price",price+"");
        // Integer division truncates milliseconds to whole seconds, so a reading of 12,999 ms
        // gives "12".
        codeParams.put("t",(System.currentTimeMillis() / 1000 )+"");

        // Both getters run only after every put, and the strings they return are added to the
        // request at once, so a field put later would not be part of them.
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());

        x.http().post(params,
                new JsonRequestCallback<>(
                        "betOrderOfferCommon",
                        BetOrderRspModel.class,
                        new ResultCallback<BetOrderRspModel>() {
                            @Override
                            public void onSuccess(BetOrderRspModel result) {
                                // Success posts code 0 with the parsed model.
                                EventBus.getDefault().post(
                                        new BetOrderCommonEvent(0,result)
                                );
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // Failure posts the server's errCode with a null model, so
                                // subscribers must check the code before reading the result;
                                // errMsg is not passed on.
                                EventBus.getDefault().post(
                                        new BetOrderCommonEvent(errCode,null)
                                );
                            }
                        } )
        );
    }

    /**
     * Places a custom offer keyed by match_id instead of market_id. Only club_id and match_id are
     * plain, while bm, bet_t, bet_o, em, odds and price go into CodeParams with a nonce and a
     * seconds timestamp. Replies arrive as a BetOrderCustomEvent, with code 0 and the model or the
     * server's errCode and null.
     */
    public static void betOrderOfferCustom(int club_id, int match_id, int bm, int bet_t, int bet_o, int em, float odds, int price) {
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "order/offer-custom/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id",club_id + "");
        params.addBodyParameter("match_id",match_id+"");

        CodeParams codeParams = new CodeParams();
        codeParams.put("bm",bm+"");
        codeParams.put("bet_t",bet_t+"");
        codeParams.put("bet_o",bet_o+"");
        codeParams.put("em",em+"");
        codeParams.put("nonce",SharedPreferencesUtil.getRandomString());
        codeParams.put("odds",odds+"");
        codeParams.put("price",price+"");
        codeParams.put("t",(System.currentTimeMillis() / 1000 )+"");

        // As in the common offer, the code and sign strings are taken only after all eight fields
        // are in place.
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());

        x.http().post(params,
                new JsonRequestCallback<>(
                        "betOrderOfferCustom",
                        BetOrderRspModel.class,
                        new ResultCallback<BetOrderRspModel>() {
                            @Override
                            public void onSuccess(BetOrderRspModel result) {
                                EventBus.getDefault().post(
                                        new BetOrderCustomEvent(0,result)
                                );
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                EventBus.getDefault().post(
                                        new BetOrderCustomEvent(errCode,null)
                                );
                            }
                        } )
        );
    }

    // 获得俱乐部的订单列表
    public static void fetchClubOrder(
            int club_id, // 俱乐部ID
            int bet_type, // 投注类型
            int only_close, // 是否仅获取已经关盘的订单
            int page,
            final String orderType
    ) {
        // Club, bet type, only-close flag and page all go as plain fields, and unlike the offer
        // calls nothing here passes through CodeParams.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "order/index/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id",club_id + "");
        params.addBodyParameter("bet_type", bet_type + "");
        params.addBodyParameter("only_close", only_close + "");
        params.addBodyParameter("page", page + "");

        // orderType is never sent to the server. The callback captures it and copies it into
        // FetchOrderListEvent, which fetchMineOrder also posts, so subscribers use it to tell
        // which list a reply belongs to.
        x.http().post(params,
                new JsonRequestCallback<>(
                        "fetchClubOrder",
                        ClubOrderRspModel.class,
                        new ResultCallback<ClubOrderRspModel>() {
                            @Override
                            public void onSuccess(ClubOrderRspModel result) {
                                EventBus.getDefault().post(
                                        new FetchOrderListEvent(0, result ,orderType)
                                );
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // Any failure becomes code -1 with a null model, so here the
                                // server's errCode and errMsg do not reach subscribers, unlike the
                                // offer calls, which pass errCode on.
                                EventBus.getDefault().post(
                                        new FetchOrderListEvent(-1, null, orderType)
                                );
                            }
                        } )
        );
    }

    /**
     * Lists orders from order/mine/, filtered by flag and paged by page. It reports through the
     * same FetchOrderListEvent as fetchClubOrder, with the caller's orderType attached, and
     * failures again post -1 with null.
     */
    public static void fetchMineOrder(int club_id, int flag, int page, final String orderType) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "order/mine/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id",club_id + "");
        params.addBodyParameter("flag", flag + "");
        params.addBodyParameter("page", page + "");

        x.http().post(params,
                new JsonRequestCallback<>(
                        "fetchClubOrder",
                        ClubOrderRspModel.class,
                        new ResultCallback<ClubOrderRspModel>() {
                            @Override
                            public void onSuccess(ClubOrderRspModel result) {
                                EventBus.getDefault().post(
                                        new FetchOrderListEvent(0, result ,orderType)
                                );

                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                EventBus.getDefault().post(
                                        new FetchOrderListEvent(-1, null, orderType)
                                );
                            }
                        } )
        );
    }

    // 获取订单详情
    public static void fetchOrderView(int order_id) {
        // Loads one order by id from order/view/ and posts a FetchOrderViewEvent, with code 0 and
        // the model or -1 and null.
        RequestParams params = new RequestParams(Resource.getGateUrl() + "order/view/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("order_id",order_id + "");

        x.http().post(params,
                new JsonRequestCallback<>(
                        "fetchOrderView",
                        OrderViewRspModel.class,
                        new ResultCallback<OrderViewRspModel>() {
                            @Override
                            public void onSuccess(OrderViewRspModel result) {
                                EventBus.getDefault().post(
                                        new FetchOrderViewEvent(0, result)
                                );
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                EventBus.getDefault().post(
                                        new FetchOrderViewEvent(-1, null)
                                );
                            }
                        } )
        );
    }

    /**
     * Accepts an existing order: club_id is plain, while order_id, price and odds are sent only
     * inside code and sign, together with a nonce and timestamp.
     */
    public static void robOrder(int club_id,int order_id,int price,float odds) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "order/accept/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id",club_id + "");

        CodeParams codeParams = new CodeParams();
        codeParams.put("nonce",SharedPreferencesUtil.getRandomString());
        codeParams.put("odds",odds+"");
        codeParams.put("order_id",order_id+"");
        codeParams.put("price",price+"");
        // Division binds before string concatenation, so this gives the same whole-seconds value
        // as the bracketed form in the offer methods, e.g. 12,999 ms yields "12", not
        // "12999/1000".
        codeParams.put("t",System.currentTimeMillis()/1000+"");

        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());

        x.http().post(params,
                new JsonRequestCallback<>(
                        "robOrder",
                        RobOrderRspModel.class,
                        new ResultCallback<RobOrderRspModel>() {
                            @Override
                            public void onSuccess(RobOrderRspModel result) {
                                // The toast appears before the event is posted and only on
                                // success; a failure posts -1 and null with no toast.
                                ToastUtil.showShort(R.string.rob_order_success);
                                EventBus.getDefault().post(
                                        new RobOrderEvent(0,result)
                                );
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                EventBus.getDefault().post(
                                        new RobOrderEvent(-1,null)
                                );
                            }
                        } )
        );
    }

    /**
     * Lists the acceptances of one order from order/accept-list/, reported as a
     * FetchRobOrderListEvent with 0 and the model or -1 and null.
     */
    public static void fetchRobOrderList(int order_id ,int from_bill) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "order/accept-list/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("order_id",order_id + "");

        // from_bill is optional: only a positive value is sent, so 0 or any negative number leaves
        // the field out entirely.
        if( from_bill > 0 ) {
            params.addBodyParameter("from_bill", from_bill + "");
        }

        x.http().post(params,
                new JsonRequestCallback<>(
                        "getRobOrderList",
                        RobOrderListRspModel.class,
                        new ResultCallback<RobOrderListRspModel>() {
                            @Override
                            public void onSuccess(RobOrderListRspModel result) {
                                EventBus.getDefault().post(
                                        new FetchRobOrderListEvent(0, result)
                                );
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                EventBus.getDefault().post(
                                        new FetchRobOrderListEvent(-1, null)
                                );
                            }
                        } )
        );
    }


    /**
     * Receives the fetchMarketCommon outcome, either the parsed model or the error code and
     * message, passed straight through from the ResultCallback.
     */
    public static interface MarketCommonListener {
        public void onSuccess(MarketCommonRspModel result) ;

        public void onError(int errCode , String errMsg) ;
    }

    /**
     * Same contract as MarketCommonListener, but for fetchMarketCustom and its
     * MarketCustomRspModel.
     */
    public static interface MarketCustomListener {
        public void onSuccess(MarketCustomRspModel result) ;

        public void onError(int errCode , String errMsg) ;
    }
}
