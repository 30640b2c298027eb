/*
 * Each handler that register maps to a path works on one shared State: it resolves the club and
 * the caller's membership, and brings matches up to the clock through MatchApi.update before
 * reading them. Markets are not stored but rebuilt from a Poisson score grid on each call, so
 * offerCommon finds a market again by its id (match id times 100, plus 1 to 4). It refuses the
 * offer when the option's bar no longer matches, or when the recomputed odds differ from the
 * client's by more than its offset. marketJson records the odds it last showed under
 * "marketId#betO" in ledger.odds, and the time of a change in ledger.changeTimes; chg and
 * change_time come from these. place, accept and settle all move coins and end with
 * pushOrderUpdate, which sends club callback 11012 with the club's order count and summed price on
 * the match. tick calls settle once MatchApi.status reports 8, and the settled flag keeps an order
 * from being paid twice.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: markets and
 * bet orders — market/common and market/custom (odds priced from the match's goal rates, minute and
 * score), order/offer-common and offer-custom (the offerer stakes price on an option; the order card
 * goes into the club's chat), order/index, mine, view, accept (a taker grabs a share of the stake and
 * puts up share x (odds - 1)) and accept-list; tick closes custom orders at their start minute and
 * settles every order of an ended match (coins, profits, the club's draw, State.scores).
 */
public class OrderApi {

    static final Gson GSON = new Gson();
    static final String[] CUSTOM_NAMES = {"Goal", "Yellow card", "Sending off", "Substitution", "Penalty"};

    static void register(StubServer s) {
        s.route("/market/common/", OrderApi::marketCommon);
        s.route("/market/custom/", OrderApi::marketCustom);
        s.route("/order/offer-common/", OrderApi::offerCommon);
        s.route("/order/offer-custom/", OrderApi::offerCustom);
        s.route("/order/index/", OrderApi::index);
        s.route("/order/mine/", OrderApi::mine);
        s.route("/order/view/", OrderApi::view);
        s.route("/order/accept/", OrderApi::accept);
        s.route("/order/accept-list/", OrderApi::acceptList);
    }

    // ---- pricing

    static double poisson(double lambda, int k) {
        double p = Math.exp(-lambda);
        for (int i = 1; i <= k; i++) {
            p *= lambda / i;
        }
        return p;
    }

    /** Odds for a chance p, with the house's margin, two decimals, 1.01 to 99. */
    static float odds(double p) {
        return Math.round(Math.min(99, Math.max(1.01, 0.94 / Math.max(p, 1e-6))) * 100) / 100f;
    }

    static class Option {
        int betO;
        String bar;
        double p;

        Option(int betO, String bar, double p) {
            this.betO = betO;
            this.bar = bar;
            this.p = p;
        }
    }

    static class Market {
        int id;
        int betType;
        final List<Option> options = new ArrayList<>();

        Market(int id, int betType) {
            this.id = id;
            this.betType = betType;
        }
    }

    static String signed(double x) {
        return (x > 0 ? "+" : "") + x;
    }

    /** The standard markets of a match (none once it ended): win/draw/lose, handicap, over/under, score. */
    static List<Market> markets(State.Match m) {
        List<Market> list = new ArrayList<>();
        if (MatchApi.status(m) == 8) {
            return list;
        }
        double left = (90 - MatchApi.minute(m)) / 90.0;
        double lh = MatchApi.lambda(m, true) * left;
        double la = MatchApi.lambda(m, false) * left;
        int hs = m.homeScore;
        int as = m.awayScore;
        int line = (int) Math.floor(hs - as + lh - la);
        int total = (int) Math.floor(hs + as + lh + la);
        double[] result = new double[3];
        double[] plate = new double[2];
        double[] big = new double[2];
        for (int h = 0; h <= 10; h++) {
            for (int a = 0; a <= 10; a++) {
                double p = poisson(lh, h) * poisson(la, a);
                int diff = hs + h - as - a;
                result[diff > 0 ? 0 : diff == 0 ? 1 : 2] += p;
                plate[diff > line ? 0 : 1] += p;
                big[hs + h + as + a > total ? 0 : 1] += p;
            }
        }
        Market win = new Market(m.id * 100 + 1, 1);
        for (int o = 1; o <= 3; o++) {
            win.options.add(new Option(o, "", result[o - 1]));
        }
        Market handicap = new Market(m.id * 100 + 2, 16);
        handicap.options.add(new Option(1, signed(-(line + 0.5)), plate[0]));
        handicap.options.add(new Option(3, signed(line + 0.5), plate[1]));
        Market overUnder = new Market(m.id * 100 + 3, 18);
        overUnder.options.add(new Option(1, String.valueOf(total + 0.5), big[0]));
        overUnder.options.add(new Option(2, String.valueOf(total + 0.5), big[1]));
        Market score = new Market(m.id * 100 + 4, 45);
        for (int h = 0; h < 3; h++) {
            for (int a = 0; a < 3; a++) {
                score.options.add(new Option(h * 3 + a + 1, (hs + h) + ":" + (as + a), poisson(lh, h) * poisson(la, a)));
            }
        }
        list.add(win);
        list.add(handicap);
        list.add(overUnder);
        list.add(score);
        return list;
    }

    /** MarketCommonInfoModel; chg is the last change of each option's odds the server has seen. */
    static Map<String, Object> marketJson(State state, State.Match m, Market market) {
        List<Object> options = new ArrayList<>();
        for (Option o : market.options) {
            float odds = odds(o.p);
            float[] last = state.ledger.odds.get(market.id + "#" + o.betO);
            if (last == null || last[0] != odds) {
                last = new float[]{odds, last == null ? 0 : Math.round((odds - last[0]) * 100) / 100f};
                state.ledger.odds.put(market.id + "#" + o.betO, last);
                state.ledger.changeTimes.put(market.id, State.now());
            }
            options.add(Json.obj("bet_o", o.betO, "odds", odds, "status", 0, "chg", last[1], "bet_bar", o.bar));
        }
        return Json.obj("market_id", market.id, "match_id", m.id, "bet_type", market.betType,
                "score", m.homeScore + ":" + m.awayScore, "change_time", state.ledger.changeTimes.get(market.id),
                "options", options);
    }

    /** First minute a custom bet may start at: 0 before kick-off, else the next minute; 91 once ended. */
    static int minMinute(State.Match m) {
        int status = MatchApi.status(m);
        return status == 8 ? 91 : status == 1 ? 0 : MatchApi.minute(m) + 1;
    }

    /** Expected number of incidents of a custom type in minute t. */
    static double rate(State.Match m, int type, int t) {
        switch (type) {
            case 1001:
                return (MatchApi.lambda(m, true) + MatchApi.lambda(m, false)) / 90;
            case 1002:
                return 3.2 / 90;
            case 1003:
                return 0.2 / 90;
            case 1004:
                return t >= 55 ? 6 / 34.0 : 0;
            default:
                return 0.25 / 90;
        }
    }

    static double chance(State.Match m, int type, int bm, int em) {
        double sum = 0;
        for (int t = bm; t <= em; t++) {
            sum += rate(m, type, t);
        }
        return 1 - Math.exp(-sum);
    }

    // ---- order JSON

    /** BetOrderModel as viewer sees it; accept_order holds the viewer's own share, if any. */
    static Map<String, Object> orderJson(State state, Ledger.Order o, int viewer) {
        State.Match m = state.match(o.matchId);
        int result = 0;
        int share = 0;
        for (Ledger.Accept a : o.accepts) {
            result += a.uid == viewer ? a.result - a.draw : 0;
            share += a.uid == viewer ? a.price : 0;
        }
        int matched = o.price - o.balance;
        return Json.obj("order_id", o.id, "bet_type", o.betType, "bet_bar", o.betBar, "match_id", o.matchId,
                "status", o.status, "close_reason", o.closeReason, "odds", o.odds, "cur_odds", o.odds,
                "price", o.price, "balance", o.balance, "created_at", o.createdAt, "closed_at", o.closedAt,
                "result", o.result - o.draw, "expect_win", (int) Math.floor(matched * (o.odds - 1) + 1e-6),
                "bet_o", o.betO, "beg_m", o.begM, "end_m", o.endM, "owner", Json.user(state.user(o.uid)),
                "accept_order", share > 0 ? Json.obj("result", result, "expect_win", share) : null,
                "home_team", Json.team(m.home, m.homeScore), "away_team", Json.team(m.away, m.awayScore),
                "bet_show", o.betShow, "accept_mode", o.acceptMode, "team_info", m.title);
    }

    /** ChatOrderModel, the attr of an order's chat card. */
    static Map<String, Object> chatOrder(State state, Ledger.Order o) {
        return Json.obj("order_id", o.id, "bet_type", o.betType, "bet_show", o.betShow, "status", o.status,
                "close_reason", o.closeReason, "odds", o.odds, "price", o.price, "closed_at", o.closedAt,
                "team_info", state.match(o.matchId).title, "accept_mode", o.acceptMode);
    }

    /** Number and summed price of the club's orders on the match. */
    static int[] orderSum(State state, int clubId, int matchId) {
        int[] sum = new int[2];
        for (Ledger.Order o : state.ledger.orders.values()) {
            if (o.clubId == clubId && o.matchId == matchId) {
                sum[0]++;
                sum[1] += o.price;
            }
        }
        return sum;
    }

    static void pushOrderUpdate(State state, int clubId, int matchId) {
        int[] sum = orderSum(state, clubId, matchId);
        SocketServer.clubCallback(state, clubId, 11012, clubId, matchId, sum[0], sum[1]);
    }

    static List<Object> page(State state, List<Ledger.Order> orders, int viewer) {
        List<Object> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            rows.add(orderJson(state, orders.get(i), viewer));
        }
        return rows;
    }

    // ---- lookups

    static float codeFloat(Request r, String name) {
        try {
            return Float.parseFloat(r.codeParam(name).trim());
        } catch (RuntimeException e) {
            throw new ApiError(1001, "bad parameter " + name);
        }
    }

    /** The match, brought up to the clock; 1012 unless it is one of the club's. */
    static State.Match clubMatch(State state, State.Club c, int matchId) {
        State.Match m = state.match(matchId);
        if (m == null || !c.matchIds.contains(matchId)) {
            throw new ApiError(1012, "This match is not in the club");
        }
        MatchApi.update(state);
        return m;
    }

    static Ledger.Order order(Request r, int orderId) {
        Ledger.Order o = r.state.ledger.order(orderId);
        if (o == null) {
            throw new ApiError(1008, "No such order");
        }
        return o;
    }

    // ---- markets

    static Map<String, Object> marketCommon(Request r) {
        State state = r.state;
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        State.Member me = ClubApi.joined(c, r.user());
        State.Match m = clubMatch(state, c, r.intParam("match_id"));
        List<Object> data = new ArrayList<>();
        for (Market market : markets(m)) {
            data.add(marketJson(state, m, market));
        }
        return Json.obj("coin", me.coin, "data", data);
    }

    static Map<String, Object> marketCustom(Request r) {
        State state = r.state;
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        State.Member me = ClubApi.joined(c, r.user());
        State.Match m = clubMatch(state, c, r.intParam("match_id"));
        List<Object> data = new ArrayList<>();
        int bm = minMinute(m);
        for (int type = 1001; type <= 1005 && bm <= 89; type++) {
            int em = Math.min(bm + 10, 90);
            data.add(Json.obj("bet_type", type, "min_minute", bm, "odds", odds(chance(m, type, bm, em)),
                    "bm", bm, "em", em, "will", 0));
        }
        return Json.obj("coin", me.coin, "data", data);
    }

    // ---- offers

    static Ledger.Order newOrder(State state, State.Club c, State.Member me, State.Match m, int price) {
        if (price <= 0) {
            throw new ApiError(1001, "The amount must be above 0");
        }
        if (me.coin < price) {
            throw new ApiError(1014, "Not enough credit");
        }
        Ledger.Order o = new Ledger.Order();
        o.id = state.ledger.nextOrderId++;
        o.clubId = c.id;
        o.matchId = m.id;
        o.uid = me.uid;
        o.price = price;
        o.balance = price;
        o.createdAt = State.now();
        o.acceptMode = c.acceptMode;
        return o;
    }

    /** Takes the stake, keeps the order, posts its card to the club's chat and pushes 11012. */
    static Map<String, Object> place(State state, State.Member me, Ledger.Order o) {
        me.coin -= o.price;
        state.ledger.orders.put(o.id, o);
        State.User user = state.user(o.uid);
        Ledger.Chat card = new Ledger.Chat();
        card.clubId = o.clubId;
        card.type = 1;
        card.sender = user.uid;
        card.senderName = user.username;
        card.sendAt = o.createdAt;
        card.style = 1;
        card.content = "offers " + o.price;
        card.attr = "";
        card.orderId = o.id;
        ChatApi.post(state, card, null);
        pushOrderUpdate(state, o.clubId, o.matchId);
        return Json.obj("coin", me.coin, "data", orderJson(state, o, user.uid));
    }

    static Map<String, Object> offerCommon(Request r) {
        State state = r.state;
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        State.Member me = ClubApi.joined(c, r.user());
        int marketId = r.intParam("market_id");
        State.Match m = clubMatch(state, c, marketId / 100);
        Market market = null;
        for (Market each : markets(m)) {
            market = each.id == marketId ? each : market;
        }
        if (market == null) {
            throw new ApiError(1008, "This market is closed");
        }
        int betO = r.codeInt("bet_o");
        Option option = null;
        for (Option each : market.options) {
            option = each.betO == betO ? each : option;
        }
        if (option == null) {
            throw new ApiError(1001, "bad parameter bet_o");
        }
        if (!option.bar.equals(r.codeParam("bet_b") == null ? "" : r.codeParam("bet_b"))) {
            throw new ApiError(1008, "The handicap has changed");
        }
        float odds = odds(option.p);
        if (Math.abs(odds - codeFloat(r, "odds")) > codeFloat(r, "offset") + 0.001) {
            throw new ApiError(1008, "The odds have changed");
        }
        Ledger.Order o = newOrder(state, c, me, m, r.codeInt("price"));
        o.betType = market.betType;
        o.betO = betO;
        o.betBar = option.bar;
        o.odds = odds;
        o.closedAt = m.matchtime + MatchApi.FULL;
        if (o.betType == 1) {
            o.betShow = betO == 1 ? m.home.name + " win" : betO == 2 ? "Draw" : m.away.name + " win";
        } else if (o.betType == 16) {
            o.betShow = (betO == 1 ? m.home.name : m.away.name) + " " + option.bar;
        } else if (o.betType == 18) {
            o.betShow = (betO == 1 ? "Over " : "Under ") + option.bar;
        } else {
            o.betShow = "Correct score " + option.bar;
        }
        return place(state, me, o);
    }

    static Map<String, Object> offerCustom(Request r) {
        State state = r.state;
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        State.Member me = ClubApi.joined(c, r.user());
        State.Match m = clubMatch(state, c, r.intParam("match_id"));
        int type = r.codeInt("bet_t");
        int betO = r.codeInt("bet_o");
        int bm = r.codeInt("bm");
        int em = r.codeInt("em");
        float odds = codeFloat(r, "odds");
        if (type < 1001 || type > 1005 || (betO != 1 && betO != 2)) {
            throw new ApiError(1001, "bad bet type or option");
        }
        if (bm < minMinute(m)) {
            throw new ApiError(1008, "This minute has passed");
        }
        if (em < bm || em > 90) {
            throw new ApiError(1001, "bad time span");
        }
        if (odds <= 1 || odds > 999.99f) {
            throw new ApiError(1001, "The odds must be above 1");
        }
        Ledger.Order o = newOrder(state, c, me, m, r.codeInt("price"));
        o.betType = type;
        o.betO = betO;
        o.begM = bm;
        o.endM = em;
        o.odds = Math.round(odds * 100) / 100f;
        o.closedAt = m.matchtime + MatchApi.offset(bm);
        o.betShow = CUSTOM_NAMES[type - 1001] + " " + bm + "'-" + em + "' " + (betO == 1 ? "will happen" : "will not happen");
        return place(state, me, o);
    }

    // ---- lists

    static Map<String, Object> index(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        ClubApi.joined(c, user);
        MatchApi.update(state);
        int betType = r.intParam("bet_type", 0);
        int onlyClose = r.intParam("only_close", 0);
        List<Ledger.Order> list = new ArrayList<>();
        for (Ledger.Order o : state.ledger.orders.values()) {
            if (o.clubId == c.id && (betType == 0 || o.betType == betType) && (onlyClose == 0 || o.status != 1)) {
                list.add(o);
            }
        }
        return Json.page(page(state, list, user.uid), r.intParam("page", 0), state.pageSize);
    }

    static Map<String, Object> mine(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        ClubApi.joined(c, user);
        MatchApi.update(state);
        int flag = r.intParam("flag", 0);
        List<Ledger.Order> list = new ArrayList<>();
        for (Ledger.Order o : state.ledger.orders.values()) {
            boolean took = false;
            for (Ledger.Accept a : o.accepts) {
                took |= a.uid == user.uid;
            }
            if (o.clubId == c.id && (flag == 0 ? o.uid == user.uid : took)) {
                list.add(o);
            }
        }
        return Json.page(page(state, list, user.uid), r.intParam("page", 0), state.pageSize);
    }

    static Map<String, Object> view(Request r) {
        State.User user = r.user();
        MatchApi.update(r.state);
        Ledger.Order o = order(r, r.intParam("order_id"));
        State.Member me = ClubApi.joined(ClubApi.club(r.state, o.clubId), user);
        return Json.obj("coin", me.coin, "data", orderJson(r.state, o, user.uid));
    }

    static Map<String, Object> accept(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        State.Member me = ClubApi.joined(c, user);
        MatchApi.update(state);
        Ledger.Order o = order(r, r.codeInt("order_id"));
        if (o.clubId != c.id) {
            throw new ApiError(1008, "No such order in this club");
        }
        if (o.status != 1) {
            throw new ApiError(1015, "This order can no longer be taken");
        }
        if (o.uid == user.uid) {
            throw new ApiError(1011, "You cannot take your own order");
        }
        if (o.acceptMode == 1 && c.owner != user.uid) {
            throw new ApiError(1011, "Only the club owner can take this order");
        }
        if (Math.abs(codeFloat(r, "odds") - o.odds) > 0.001) {
            throw new ApiError(1008, "The odds have changed");
        }
        int price = r.codeInt("price");
        if (price <= 0 || price > o.balance) {
            throw new ApiError(1001, "The share must be between 1 and " + o.balance);
        }
        int collateral = (int) Math.ceil(price * (o.odds - 1) - 1e-6);
        if (collateral > me.coin) {
            throw new ApiError(1014, "Not enough credit");
        }
        Ledger.Accept a = new Ledger.Accept();
        a.uid = user.uid;
        a.price = price;
        a.collateral = collateral;
        a.createdAt = State.now();
        o.accepts.add(a);
        me.coin -= collateral;
        o.balance -= price;
        if (o.balance == 0) {
            o.status = 2;
            o.closeReason = 5;
        }
        pushOrderUpdate(state, c.id, o.matchId);
        return Json.obj("coin", me.coin, "data", orderJson(state, o, user.uid));
    }

    static Map<String, Object> acceptList(Request r) {
        State.User user = r.user();
        MatchApi.update(r.state);
        Ledger.Order o = order(r, r.intParam("order_id"));
        ClubApi.joined(ClubApi.club(r.state, o.clubId), user);
        List<Object> rows = new ArrayList<>();
        for (Ledger.Accept a : o.accepts) {
            rows.add(Json.obj("uid", a.uid, "price", a.price, "created_at", a.createdAt,
                    "result", a.result - a.draw, "expect_win", a.price));
        }
        return Json.obj("order", orderJson(r.state, o, user.uid), "data", rows);
    }

    // ---- closing and settling

    /** Closes custom orders whose first minute came, and settles every order of an ended match. */
    static void tick(State state) {
        for (Ledger.Order o : state.ledger.orders.values()) {
            State.Match m = state.match(o.matchId);
            if (o.status == 1 && o.betType >= 1000 && State.now() >= o.closedAt) {
                o.status = 2;
                o.closeReason = 2;
            }
            if (!o.settled && MatchApi.status(m) == 8) {
                settle(state, o, m);
            }
        }
    }

    /** 1 when the offerer's option came true, -1 when it did not, 0 for a push. */
    static int outcome(State.Match m, Ledger.Order o) {
        int h = m.homeScore;
        int a = m.awayScore;
        switch (o.betType) {
            case 1:
                return (o.betO == 1 ? h > a : o.betO == 2 ? h == a : h < a) ? 1 : -1;
            case 16:
                double margin = (o.betO == 1 ? h - a : a - h) + Double.parseDouble(o.betBar);
                return (int) Math.signum(margin);
            case 18:
                double over = h + a - Double.parseDouble(o.betBar);
                return (int) Math.signum(o.betO == 1 ? over : -over);
            case 45:
                return o.betBar.equals(h + ":" + a) ? 1 : -1;
            default:
                int[][] types = {{1, 8}, {3, 3}, {4, 15}, {9, 9}, {8, 8}};
                boolean happened = false;
                for (MatchApi.Incident i : MatchApi.allIncidents(m)) {
                    int[] t = types[o.betType - 1001];
                    happened |= (i.type == t[0] || i.type == t[1]) && i.time >= o.begM && i.time <= o.endM;
                }
                return happened == (o.betO == 1) ? 1 : -1;
        }
    }

    /** Pays back a member after a settle and adds to their result in the club on the match. */
    static void pay(State state, State.Club c, int uid, int matchId, int coin, int profit, int draw, int bid,
                    int offer, int accept) {
        State.Member mem = c.member(uid);
        if (mem != null) {
            mem.coin += coin;
            mem.profit += profit;
            mem.totalProfit += profit;
            mem.bid += bid;
        }
        c.drawSinceSettle += draw;
        State.Score score = null;
        for (State.Score s : state.scores) {
            score = s.uid == uid && s.clubId == c.id && s.matchId == matchId ? s : score;
        }
        if (score == null) {
            score = new State.Score();
            score.uid = uid;
            score.clubId = c.id;
            score.matchId = matchId;
            state.scores.add(score);
        }
        score.offer += offer;
        score.accept += accept;
        score.result += profit;
        score.bid += bid;
        score.draw += draw;
        score.createdAt = State.now();
    }

    static void settle(State state, Ledger.Order o, State.Match m) {
        State.Club c = state.club(o.clubId);
        o.settled = true;
        if (o.status == 1) {
            o.status = 2;
            o.closeReason = 1;
        }
        if (c == null) {
            return;
        }
        if (o.accepts.isEmpty()) {
            pay(state, c, o.uid, m.id, o.price, 0, 0, 0, o.price, 0);
            return;
        }
        int w = outcome(m, o);
        for (Ledger.Accept a : o.accepts) {
            a.result = w > 0 ? -(int) Math.floor(a.price * (o.odds - 1) + 1e-6) : w < 0 ? a.price : 0;
            a.draw = a.result > 0 ? (int) Math.floor(a.result * c.draw / 100) : 0;
            o.result -= a.result;
            pay(state, c, a.uid, m.id, a.collateral + a.result - a.draw, a.result - a.draw, a.draw, a.collateral, 0, a.price);
        }
        o.draw = o.result > 0 ? (int) Math.floor(o.result * c.draw / 100) : 0;
        pay(state, c, o.uid, m.id, o.price + o.result - o.draw, o.result - o.draw, o.draw, o.price - o.balance, o.price, 0);
        o.status = 4;
        pushOrderUpdate(state, c.id, m.id);
    }
}
