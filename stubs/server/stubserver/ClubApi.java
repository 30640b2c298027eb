package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: the club side
 * — club/* (create, view, join, members, credit, kick, exit, close, share, draw, update, settle and
 * the histories derived from the credit log, settle records and per-match results in State) and the
 * join-request notes (note/index, note/op).
 */
public class ClubApi {

    static void register(StubServer s) {
        s.route("/club/index/", ClubApi::index);
        s.route("/club/create/", ClubApi::create);
        s.route("/club/view/", ClubApi::view);
        s.route("/club/join/", ClubApi::join);
        s.route("/note/index/", ClubApi::notes);
        s.route("/note/op/", ClubApi::opNote);
        s.route("/club/member-list/", ClubApi::memberList);
        s.route("/club/member-view/", ClubApi::memberView);
        s.route("/club/remark-member/", ClubApi::remarkMember);
        s.route("/club/set-silent/", ClubApi::setSilent);
        s.route("/club/silent-list/", ClubApi::silentList);
        s.route("/club/set-credit/", ClubApi::setCredit);
        s.route("/club/kick/", ClubApi::kick);
        s.route("/club/exit/", ClubApi::exit);
        s.route("/club/close/", ClubApi::close);
        s.route("/club/share/", ClubApi::share);
        s.route("/club/set-draw/", ClubApi::setDraw);
        s.route("/club/update/", ClubApi::update);
        s.route("/club/settle/", ClubApi::settle);
        s.route("/club/settle-history/", ClubApi::settleHistory);
        s.route("/club/settle-detail/", ClubApi::settleDetail);
        s.route("/club/credit-list/", ClubApi::creditList);
        s.route("/club/credit-bills/", ClubApi::creditBills);
        s.route("/club/draw-history/", ClubApi::drawHistory);
        s.route("/club/order-history/", ClubApi::orderHistory);
    }

    // ---- lookups shared with other endpoint files

    /** The club with that id; 1009 (the app closes the club screen) when there is none. */
    public static State.Club club(State state, int clubId) {
        State.Club c = state.club(clubId);
        if (c == null) {
            throw new ApiError(1009, "This club no longer exists");
        }
        return c;
    }

    /** The user's membership; 1010 (the app closes the club screen) when not a joined member. */
    public static State.Member joined(State.Club c, State.User u) {
        State.Member m = c.member(u.uid);
        if (m == null || m.status != State.Member.STATUS_JOINED) {
            throw new ApiError(1010, "You are not a member of this club");
        }
        return m;
    }

    public static State.Member owner(State.Club c, State.User u) {
        State.Member m = joined(c, u);
        if (m.role == 0) {
            throw new ApiError(1011, "Only the club owner can do this");
        }
        return m;
    }

    static State.Member target(State.Club c, int uid) {
        State.Member m = c.member(uid);
        if (m == null || m.status != State.Member.STATUS_JOINED) {
            throw new ApiError(1008, "No such member in this club");
        }
        return m;
    }

    // ---- clubs

    static Map<String, Object> index(Request r) {
        State.User user = r.user();
        List<Object> list = new ArrayList<>();
        for (State.Club c : r.state.clubs.values()) {
            State.Member m = c.member(user.uid);
            if (m != null && m.status == State.Member.STATUS_JOINED) {
                list.add(Json.club(r.state, c, user.uid));
            }
        }
        return Json.obj("data", list);
    }

    static Map<String, Object> create(Request r) {
        State state = r.state;
        State.User user = r.user();
        String name = r.param("name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(1001, "club name is empty");
        }
        State.Club c = new State.Club();
        do {
            c.id = 100000 + Crypto.RANDOM.nextInt(900000);
        } while (state.clubs.containsKey(c.id));
        c.name = name;
        c.desc = r.param("desc") == null ? "" : r.param("desc");
        c.icon = r.param("icon") == null ? "" : r.param("icon");
        c.draw = r.floatParam("draw");
        c.acceptMode = r.intParam("accept_mode", 0);
        c.owner = user.uid;
        c.maxMember = state.maxMember;
        c.created = State.now();
        State.Member m = new State.Member();
        m.uid = user.uid;
        m.role = 1;
        m.status = State.Member.STATUS_JOINED;
        m.joinedAt = c.created;
        c.members.put(m.uid, m);
        state.clubs.put(c.id, c);
        return Json.obj("data", Json.club(state, c, user.uid));
    }

    static Map<String, Object> view(Request r) {
        State.User user = r.user();
        State.Club c = r.state.club(r.intParam("club_id"));
        if (c == null) {
            throw new ApiError(1008, "No club with this id");
        }
        return Json.obj("data", Json.club(r.state, c, user.uid));
    }

    static Map<String, Object> join(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = state.club(r.intParam("club_id"));
        if (c == null) {
            throw new ApiError(1008, "No club with this id");
        }
        State.Member m = c.member(user.uid);
        if (m != null && m.status == State.Member.STATUS_JOINED) {
            throw new ApiError(1012, "You are already a member of this club");
        }
        if (m != null && m.status == State.Member.STATUS_APPLIED) {
            throw new ApiError(1012, "You have already applied to this club");
        }
        if (c.memberNum() >= c.maxMember) {
            throw new ApiError(1012, "This club is full");
        }
        if (m == null) {
            m = new State.Member();
            m.uid = user.uid;
            c.members.put(m.uid, m);
        }
        m.status = State.Member.STATUS_APPLIED;
        State.Note n = new State.Note();
        n.id = state.nextNoteId++;
        n.toUid = c.owner;
        n.type = 1; // NoteModel.TYPE_JOIN_CLUB_APPLY
        n.title = "Request to join " + c.name;
        n.clubId = c.id;
        n.clubName = c.name;
        n.createdAt = State.now();
        n.senderUid = user.uid;
        n.status = 0; // NoteModel.STATUS_NO_OP
        n.subStatus = 1; // NoteModel.SUB_STATUS_ALREADY_APPLY
        n.content = user.username + " asks to join " + c.name;
        state.notes.add(n);
        SocketServer.callback(state, c.owner, 11009, state.maxNoteId(c.owner));
        return Json.obj();
    }

    // ---- notes

    static Map<String, Object> notes(Request r) {
        State state = r.state;
        State.User user = r.user();
        List<Object> rows = new ArrayList<>();
        for (int i = state.notes.size() - 1; i >= 0; i--) {
            if (state.notes.get(i).toUid == user.uid) {
                rows.add(Json.note(state, state.notes.get(i)));
            }
        }
        Map<String, Object> reply = Json.page(rows, r.intParam("page", 0), state.pageSize);
        reply.put("max_note_id", state.maxNoteId(user.uid));
        return reply;
    }

    static Map<String, Object> opNote(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Note n = state.note(r.codeInt("note_id"));
        int op = r.codeInt("op");
        if (n == null || n.toUid != user.uid) {
            throw new ApiError(1008, "No such note");
        }
        if (n.status != 0) {
            throw new ApiError(1012, "This request has already been handled");
        }
        if (op != 1 && op != 2) {
            throw new ApiError(1001, "bad op " + op);
        }
        State.Club c = club(state, n.clubId);
        State.Member m = c.member(n.senderUid);
        String remark = r.codeParam("remark");
        if (op == 1) { // NoteModel.OP_AGREE
            if (c.memberNum() >= c.maxMember) {
                throw new ApiError(1012, "This club is full");
            }
            m.status = State.Member.STATUS_JOINED;
            m.exited = false;
            m.joinedAt = State.now();
            if (remark != null && !remark.isEmpty()) { // agreed with a remark: the new member's remark name
                m.remark = remark;
            }
        } else { // NoteModel.OP_REFUSE
            m.status = State.Member.STATUS_REFUSED;
        }
        n.status = 1; // NoteModel.STATUS_ALREADY_OP
        n.subStatus = op == 1 ? 2 : 3; // SUB_STATUS_ALREADY_JOIN / SUB_STATUS_REFUSE
        n.remark = remark;
        return Json.obj("data", Json.note(state, n));
    }

    // ---- members

    static Map<String, Object> memberList(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        joined(c, r.user());
        int filter = r.intParam("filter", 0);
        List<State.Member> list = new ArrayList<>();
        for (State.Member m : c.members.values()) {
            boolean in = m.status == State.Member.STATUS_JOINED;
            if (filter == 1) {          // with turnover
                in = in && m.bid > 0;
            } else if (filter == 2) {   // without turnover
                in = in && m.bid == 0;
            } else if (filter == 3) {   // left or kicked out
                in = m.exited && m.status != State.Member.STATUS_JOINED;
            } else if (filter == 4) {   // with a profit to settle
                in = in && m.profit != 0;
            }
            if (in) {
                list.add(m);
            }
        }
        if (filter == 1) {
            list.sort(Comparator.comparingInt((State.Member m) -> m.bid).reversed());
        } else if (filter == 5) {
            list.sort(Comparator.comparingInt((State.Member m) -> m.totalProfit).reversed());
        } else if (filter == 4 || filter == 6) {
            list.sort(Comparator.comparingInt((State.Member m) -> m.profit).reversed());
        }
        List<Object> rows = new ArrayList<>();
        for (State.Member m : list) {
            rows.add(Json.member(state, m));
        }
        Map<String, Object> reply = Json.page(rows, r.intParam("page", 0), state.pageSize);
        reply.put("total_draw", c.drawSinceSettle);
        return reply;
    }

    static Map<String, Object> memberView(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        joined(c, r.user());
        State.Member m = c.member(r.intParam("uid"));
        if (m == null) {
            throw new ApiError(1008, "No such member in this club");
        }
        return Json.obj("data", Json.member(r.state, m));
    }

    static Map<String, Object> remarkMember(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        owner(c, r.user());
        State.Member m = target(c, r.intParam("uid"));
        m.remark = r.param("remarkname") == null ? "" : r.param("remarkname");
        return Json.obj("data", Json.member(r.state, m));
    }

    static Map<String, Object> setSilent(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        owner(c, r.user());
        State.Member m = target(c, r.intParam("uid"));
        m.silent = r.intParam("silent");
        SocketServer.callback(r.state, m.uid, 11013, c.id, m.silent);
        return Json.obj("data", Json.member(r.state, m));
    }

    static Map<String, Object> silentList(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        joined(c, r.user());
        List<Object> rows = new ArrayList<>();
        for (State.Member m : c.joined()) {
            if (m.silent != 0) {
                rows.add(Json.user(r.state.user(m.uid)));
            }
        }
        return Json.obj("data", rows);
    }

    static Map<String, Object> setCredit(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = club(state, r.codeInt("club_id"));
        owner(c, user);
        State.Member m = target(c, r.codeInt("uid"));
        int credit = r.codeInt("credit");
        long coin = (long) m.coin + credit;
        if (coin < 0 || coin > 999999) {
            throw new ApiError(1013, "The credit must stay between 0 and 999999");
        }
        m.coin = (int) coin;
        State.CreditLog log = new State.CreditLog();
        log.clubId = c.id;
        log.uid = m.uid;
        log.byUid = user.uid;
        log.credit = credit;
        log.createdAt = State.now();
        state.creditLogs.add(log);
        SocketServer.callback(state, m.uid, 11007, c.id);
        return Json.obj("data", Json.member(state, m));
    }

    static Map<String, Object> kick(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        owner(c, r.user());
        List<State.Member> out = new ArrayList<>();
        for (String uid : r.param("uids").split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            State.Member m = target(c, Integer.parseInt(uid.trim()));
            if (m.role != 0) {
                throw new ApiError(1011, "The club owner cannot be removed");
            }
            out.add(m);
        }
        for (State.Member m : out) {
            m.status = State.Member.STATUS_NO_JOIN;
            m.exited = true;
            SocketServer.callback(r.state, m.uid, 11008, c.id, 0);
        }
        return Json.obj("remain_num", c.memberNum());
    }

    static Map<String, Object> exit(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        State.Member m = joined(c, r.user());
        if (m.role != 0) {
            throw new ApiError(1011, "The owner cannot leave the club; close it instead");
        }
        m.status = State.Member.STATUS_NO_JOIN;
        m.exited = true;
        SocketServer.callback(r.state, m.uid, 11008, c.id, 0);
        return Json.obj();
    }

    static Map<String, Object> close(Request r) {
        State.Club c = club(r.state, r.intParam("club_id"));
        owner(c, r.user());
        SocketServer.clubCallback(r.state, c.id, 11008, c.id, 1);
        r.state.clubs.remove(c.id);
        return Json.obj();
    }

    static Map<String, Object> share(Request r) {
        State.User user = r.user();
        State.Club c = club(r.state, r.intParam("club_id"));
        joined(c, user);
        State.Share share = new State.Share();
        share.id = r.state.nextShareId++;
        share.token = Crypto.randomHex(16);
        share.clubId = c.id;
        share.uid = user.uid;
        r.state.shares.add(share);
        return Json.obj("url", r.baseUrl() + "share/?sid=" + share.id + "&token=" + share.token);
    }

    static Map<String, Object> setDraw(Request r) {
        State.User user = r.user();
        State.Club c = club(r.state, r.intParam("club_id"));
        owner(c, user);
        c.draw = r.floatParam("draw");
        return Json.obj("data", Json.club(r.state, c, user.uid));
    }

    static Map<String, Object> update(Request r) {
        State.User user = r.user();
        State.Club c = club(r.state, r.intParam("club_id"));
        owner(c, user);
        if (r.param("name") != null && !r.param("name").trim().isEmpty()) {
            c.name = r.param("name");
        }
        if (r.param("icon") != null) {
            c.icon = r.param("icon");
        }
        if (r.param("desc") != null) {
            c.desc = r.param("desc");
        }
        c.acceptMode = r.intParam("accept_mode", c.acceptMode);
        SocketServer.clubCallback(r.state, c.id, 11014, c.id, c.acceptMode);
        SocketServer.clubCallback(r.state, c.id, 11007, c.id);
        return Json.obj("data", Json.club(r.state, c, user.uid));
    }

    // ---- settles

    static Map<String, Object> settle(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        owner(c, r.user());
        State.Settle s = new State.Settle();
        s.id = state.nextSettleId++;
        s.clubId = c.id;
        s.totalDraw = c.drawSinceSettle;
        s.createdAt = State.now();
        for (State.Member m : c.members.values()) {
            if (m.profit != 0) {
                s.profits.put(m.uid, m.profit);
                m.profit = 0;
            }
        }
        c.drawSinceSettle = 0;
        state.settles.add(s);
        return Json.obj();
    }

    static Map<String, Object> settleHistory(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        joined(c, r.user());
        List<Object> rows = new ArrayList<>();
        for (int i = state.settles.size() - 1; i >= 0; i--) {
            State.Settle s = state.settles.get(i);
            if (s.clubId == c.id) {
                rows.add(Json.obj("settle_id", s.id, "total_draw", s.totalDraw, "created_at", s.createdAt));
            }
        }
        return Json.page(rows, r.intParam("page", 0), state.pageSize);
    }

    static Map<String, Object> settleDetail(Request r) {
        State state = r.state;
        State.User user = r.user();
        int settleId = r.intParam("settle_id");
        State.Settle settle = null;
        for (State.Settle s : state.settles) {
            if (s.id == settleId) {
                settle = s;
            }
        }
        if (settle == null) {
            throw new ApiError(1008, "No such settle");
        }
        joined(club(state, settle.clubId), user);
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : settle.profits.entrySet()) {
            State.User u = state.user(e.getKey());
            rows.add(Json.obj("uid", u.uid, "username", u.username, "icon", u.icon, "profit", e.getValue()));
        }
        Map<String, Object> reply = Json.page(rows, r.intParam("page", 0), state.pageSize);
        reply.put("total_draw", settle.totalDraw);
        return reply;
    }

    // ---- credit log

    static Map<String, Object> creditList(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        joined(c, r.user());
        // one row per day, newest day first
        Map<Integer, int[]> days = new LinkedHashMap<>();
        int total = 0;
        for (int i = state.creditLogs.size() - 1; i >= 0; i--) {
            State.CreditLog log = state.creditLogs.get(i);
            if (log.clubId == c.id) {
                int[] sums = days.computeIfAbsent(State.dayStart(log.createdAt), k -> new int[2]);
                sums[log.credit >= 0 ? 0 : 1] += log.credit;
                total += log.credit;
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : days.entrySet()) {
            rows.add(Json.obj("timestamp", e.getKey(), "add_credit", e.getValue()[0], "minus_credit", e.getValue()[1]));
        }
        Map<String, Object> reply = Json.page(rows, r.intParam("page", 0), state.pageSize);
        reply.put("total_credit", total);
        return reply;
    }

    static Map<String, Object> creditBills(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        joined(c, r.user());
        int day = State.dayStart(r.intParam("timestamp"));
        List<Object> rows = new ArrayList<>();
        int total = 0;
        for (int i = state.creditLogs.size() - 1; i >= 0; i--) {
            State.CreditLog log = state.creditLogs.get(i);
            if (log.clubId == c.id && State.dayStart(log.createdAt) == day) {
                State.User u = state.user(log.uid);
                rows.add(Json.obj("uid", u.uid, "credit", log.credit, "username", u.username, "icon", u.icon,
                        "created_at", log.createdAt));
                total += log.credit;
            }
        }
        Map<String, Object> reply = Json.page(rows, r.intParam("page", 0), state.pageSize);
        reply.put("credit", total);
        return reply;
    }

    // ---- per-match results

    /** The club's draw per match, newest first; profit_* sum the draw. */
    static Map<String, Object> drawHistory(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        joined(c, r.user());
        Map<Integer, State.Score> byMatch = new LinkedHashMap<>();
        for (State.Score s : state.scores) {
            if (s.clubId == c.id) {
                State.Score sum = byMatch.computeIfAbsent(s.matchId, k -> new State.Score());
                sum.clubId = c.id;
                sum.matchId = s.matchId;
                sum.offer += s.offer;
                sum.accept += s.accept;
                sum.bid += s.bid;
                sum.draw += s.draw;
                sum.result = sum.draw;
                sum.createdAt = Math.max(sum.createdAt, s.createdAt);
            }
        }
        return scorePage(state, new ArrayList<>(byMatch.values()), r.intParam("page", 0));
    }

    /** One member's results in the club, newest first; profit_* sum the result. */
    static Map<String, Object> orderHistory(Request r) {
        State state = r.state;
        State.Club c = club(state, r.intParam("club_id"));
        joined(c, r.user());
        int uid = r.intParam("uid");
        List<State.Score> rows = new ArrayList<>();
        for (State.Score s : state.scores) {
            if (s.clubId == c.id && s.uid == uid) {
                rows.add(s);
            }
        }
        return scorePage(state, rows, r.intParam("page", 0));
    }

    /** ScoreMineRspModel of the rows (newest first) with results summed over 7, 30 and all days. */
    public static Map<String, Object> scorePage(State state, List<State.Score> scores, int page) {
        scores.sort(Comparator.comparingInt((State.Score s) -> s.createdAt).reversed());
        int now = State.now();
        int profit7 = 0;
        int profit30 = 0;
        int profitAll = 0;
        List<Object> rows = new ArrayList<>();
        for (State.Score s : scores) {
            rows.add(Json.score(state, s));
            profitAll += s.result;
            profit30 += s.createdAt > now - 30 * 24 * 3600 ? s.result : 0;
            profit7 += s.createdAt > now - 7 * 24 * 3600 ? s.result : 0;
        }
        Map<String, Object> reply = Json.page(rows, page, state.pageSize);
        reply.put("profit_7_days", profit7);
        reply.put("profit_30_days", profit30);
        reply.put("profit_all_days", profitAll);
        return reply;
    }
}
