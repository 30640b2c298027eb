package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: results and
 * statistics derived from the bet orders and the settled results in State.scores — user/score,
 * user/compare, user/history, user/rivals, match/leaderboard, club/order-bills and club/draw-bills.
 */
public class ScoreApi {

    static void register(StubServer s) {
        s.route("/user/score/", ScoreApi::userScore);
        s.route("/user/compare/", ScoreApi::compare);
        s.route("/user/history/", ScoreApi::history);
        s.route("/user/rivals/", ScoreApi::rivals);
        s.route("/match/leaderboard/", ScoreApi::leaderboard);
        s.route("/club/order-bills/", ScoreApi::orderBills);
        s.route("/club/draw-bills/", ScoreApi::drawBills);
    }

    /** Start of the period of flag 0 (7 days), 1 (30 days) or 2 (all). */
    static int since(int flag) {
        return flag == 0 ? State.now() - 7 * 24 * 3600 : flag == 1 ? State.now() - 30 * 24 * 3600 : 0;
    }

    /**
     * Results of uid per club and match: the settled ones in State.scores, then one row for each
     * club and match where uid has orders or shares not settled yet (result 0 so far).
     */
    static List<State.Score> scores(State state, int uid) {
        List<State.Score> rows = new ArrayList<>();
        for (State.Score s : state.scores) {
            if (s.uid == uid) {
                rows.add(s);
            }
        }
        Map<String, State.Score> open = new LinkedHashMap<>();
        for (Ledger.Order o : state.ledger.orders.values()) {
            int offer = !o.settled && o.uid == uid ? o.price : 0;
            int accept = 0;
            int bid = offer > 0 ? o.price - o.balance : 0;
            for (Ledger.Accept a : o.accepts) {
                accept += !o.settled && a.uid == uid ? a.price : 0;
                bid += !o.settled && a.uid == uid ? a.collateral : 0;
            }
            if (offer + accept > 0) {
                State.Score s = open.computeIfAbsent(o.clubId + "#" + o.matchId, k -> new State.Score());
                s.uid = uid;
                s.clubId = o.clubId;
                s.matchId = o.matchId;
                s.offer += offer;
                s.accept += accept;
                s.bid += bid;
                s.createdAt = Math.max(s.createdAt, o.createdAt);
            }
        }
        rows.addAll(open.values());
        return rows;
    }

    static Map<String, Object> history(Request r) {
        State.User user = r.user();
        return ClubApi.scorePage(r.state, scores(r.state, user.uid), r.intParam("page", 0));
    }

    /** Each club member's result on the match there, best first. */
    static Map<String, Object> leaderboard(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = ClubApi.club(state, r.intParam("cid"));
        ClubApi.joined(c, user);
        int matchId = r.intParam("match_id");
        List<State.Score> list = new ArrayList<>();
        for (State.Member m : c.members.values()) {
            for (State.Score s : scores(state, m.uid)) {
                if (s.clubId == c.id && s.matchId == matchId) {
                    list.add(s);
                }
            }
        }
        list.sort(Comparator.comparingInt((State.Score s) -> s.result).reversed());
        List<Object> rows = new ArrayList<>();
        for (State.Score s : list) {
            State.User u = state.user(s.uid);
            rows.add(Json.obj("uid", u.uid, "username", u.username, "icon", u.icon, "result", s.result));
        }
        return Json.page(rows, r.intParam("page", 0), state.pageSize);
    }

    /** Counts of the orders uid offered and of the shares uid took, standard and custom apart. */
    static Map<String, Object> userScore(Request r) {
        State state = r.state;
        State.User viewer = r.user();
        State.User user = state.user(r.intParam("uid"));
        if (user == null) {
            throw new ApiError(1008, "No such user");
        }
        int[] counts = new int[4];
        for (Ledger.Order o : state.ledger.orders.values()) {
            int custom = o.betType >= 1000 ? 1 : 0;
            counts[custom] += o.uid == user.uid ? 1 : 0;
            for (Ledger.Accept a : o.accepts) {
                counts[2 + custom] += a.uid == user.uid ? 1 : 0;
            }
        }
        int wins = 0;
        int decided = 0;
        int profit = 0;
        for (State.Score s : state.scores) {
            if (s.uid == user.uid && s.createdAt >= since(0)) {
                wins += s.result > 0 ? 1 : 0;
                decided += s.result != 0 ? 1 : 0;
                profit += s.result;
            }
        }
        int clubs = 0;
        for (State.Club c : state.clubs.values()) {
            State.Member a = c.member(viewer.uid);
            State.Member b = c.member(user.uid);
            clubs += a != null && b != null && a.status == State.Member.STATUS_JOINED
                    && b.status == State.Member.STATUS_JOINED ? 1 : 0;
        }
        return Json.obj("data", Json.obj("uid", user.uid, "offer", counts[0] + counts[1], "accept", counts[2] + counts[3],
                "offer_common", counts[0], "accept_common", counts[2], "offer_custom", counts[1], "accept_custom", counts[3]),
                "winrate_7_days", decided == 0 ? 0f : Math.round(wins * 1000f / decided) / 10f,
                "profit_7_days", profit, "club_num", clubs);
    }

    /**
     * uid's games against each rival since the flag's start: a game is one share one of them took of
     * the other's order; its result (settled, else 0) is uid's side of it.
     */
    static Map<Integer, int[]> rivalry(State state, int uid, int flag) {
        Map<Integer, int[]> byRival = new LinkedHashMap<>();
        for (Ledger.Order o : state.ledger.orders.values()) {
            for (Ledger.Accept a : o.accepts) {
                int rival = o.uid == uid ? a.uid : a.uid == uid ? o.uid : 0;
                if (rival != 0 && a.createdAt >= since(flag)) {
                    // round, win, lose, result
                    int[] g = byRival.computeIfAbsent(rival, k -> new int[4]);
                    int result = o.uid == uid ? -a.result : a.result - a.draw;
                    g[0]++;
                    g[1] += o.settled && result > 0 ? 1 : 0;
                    g[2] += o.settled && result < 0 ? 1 : 0;
                    g[3] += result;
                }
            }
        }
        return byRival;
    }

    static float winRate(int[] g) {
        return g[1] + g[2] == 0 ? 0f : Math.round(g[1] * 1000f / (g[1] + g[2])) / 10f;
    }

    static Map<String, Object> compare(Request r) {
        State.User user = r.user();
        int rid = r.intParam("uid");
        int[] g = rivalry(r.state, user.uid, r.intParam("flag", 0)).getOrDefault(rid, new int[4]);
        return Json.obj("data", Json.obj("result", g[3], "win", g[1], "lose", g[2], "win_rate", winRate(g),
                "round", g[0], "rid", rid));
    }

    static Map<String, Object> rivals(Request r) {
        State state = r.state;
        State.User user = r.user();
        List<Map.Entry<Integer, int[]>> list = new ArrayList<>(rivalry(state, user.uid, r.intParam("flag", 0)).entrySet());
        list.sort(Comparator.comparingInt((Map.Entry<Integer, int[]> e) -> e.getValue()[0]).reversed());
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : list) {
            State.User u = state.user(e.getKey());
            int[] g = e.getValue();
            rows.add(Json.obj("rid", u.uid, "username", u.username, "icon", u.icon, "win", g[1], "lose", g[2],
                    "win_rate", winRate(g), "round", g[0], "result", g[3]));
        }
        return Json.page(rows, r.intParam("page", 0), state.pageSize);
    }

    /** The orders uid offered (flag 0) or took a share of (flag 1) in the club on the match, as uid sees them. */
    static Map<String, Object> orderBills(Request r) {
        State state = r.state;
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        ClubApi.joined(c, r.user());
        MatchApi.update(state);
        int uid = r.intParam("uid");
        int matchId = r.intParam("match_id");
        int flag = r.intParam("flag", 0);
        List<Ledger.Order> list = new ArrayList<>();
        for (Ledger.Order o : state.ledger.orders.values()) {
            boolean took = false;
            for (Ledger.Accept a : o.accepts) {
                took |= a.uid == uid;
            }
            if (o.clubId == c.id && o.matchId == matchId && (flag == 0 ? o.uid == uid : took)) {
                list.add(o);
            }
        }
        return Json.page(OrderApi.page(state, list, uid), r.intParam("page", 0), state.pageSize);
    }

    /** The club's orders on the match (flag 0 all, 1 standard, 2 custom); result is the draw the club took. */
    static Map<String, Object> drawBills(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        ClubApi.joined(c, user);
        MatchApi.update(state);
        int matchId = r.intParam("match_id");
        int flag = r.intParam("flag", 0);
        List<Object> rows = new ArrayList<>();
        List<Ledger.Order> orders = new ArrayList<>(state.ledger.orders.values());
        for (int i = orders.size() - 1; i >= 0; i--) {
            Ledger.Order o = orders.get(i);
            boolean custom = o.betType >= 1000;
            if (o.clubId == c.id && o.matchId == matchId && (flag == 0 || (flag == 2) == custom)) {
                int draw = o.draw;
                for (Ledger.Accept a : o.accepts) {
                    draw += a.draw;
                }
                Map<String, Object> row = OrderApi.orderJson(state, o, user.uid);
                row.put("result", draw);
                rows.add(row);
            }
        }
        return Json.page(rows, r.intParam("page", 0), state.pageSize);
    }
}
