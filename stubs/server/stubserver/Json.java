package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: turns State
 * records into the JSON objects the app's Gson models read, under their exact field names
 * (UserModel, AccountModel, ClubModel, ClubMemberModel, NoteModel, MatchEventModel, MatchModel,
 * MatchTeamModel), and pages lists ({data, next_page (-1 = no more), total_page}).
 */
public class Json {

    /** A JSON object from name, value, name, value... */
    public static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            map.put((String) nameValues[i], nameValues[i + 1]);
        }
        return map;
    }

    /** Rows of the 0-based page; pages hold pageSize rows. */
    public static Map<String, Object> page(List<?> rows, int page, int pageSize) {
        int totalPage = (rows.size() + pageSize - 1) / pageSize;
        int from = Math.min(Math.max(page, 0) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        return obj("data", new ArrayList<>(rows.subList(from, to)),
                "next_page", page + 1 < totalPage ? page + 1 : -1,
                "total_page", totalPage);
    }

    public static Map<String, Object> user(State.User u) {
        return obj("uid", u.uid, "username", u.username, "icon", u.icon, "gender", u.gender,
                "city", u.city, "created_at", u.createdAt);
    }

    public static Map<String, Object> account(State.User u, String gateUrl) {
        return obj("uid", u.uid, "account", u.account, "mobile", u.mobile, "wechat", u.wechat,
                "user", user(u), "gate_url", gateUrl);
    }

    /** ClubModel as seen by viewerUid (its my_* fields). */
    public static Map<String, Object> club(State state, State.Club c, int viewerUid) {
        State.Member me = c.member(viewerUid);
        List<Object> matches = new ArrayList<>();
        for (int id : c.matchIds) {
            if (state.match(id) != null && MatchApi.status(state.match(id)) != 8) { // ended matches leave the club
                matches.add(match(state.match(id), c));
            }
        }
        int bid3Days = 0;
        for (State.Score s : state.scores) {
            if (s.clubId == c.id && s.createdAt > State.now() - 3 * 24 * 3600) {
                bid3Days += s.bid;
            }
        }
        return obj("club_id", c.id, "name", c.name, "icon", c.icon, "desc", c.desc,
                "max_member", c.maxMember, "member_num", c.memberNum(),
                "my_status", me == null ? State.Member.STATUS_NO_JOIN : me.status,
                "my_coin", me == null ? 0 : me.coin, "my_role", me == null ? 0 : me.role,
                "draw", c.draw, "match", matches, "bid_3_days", bid3Days, "owner", c.owner,
                "my_silent", me == null ? 0 : me.silent, "accept_mode", c.acceptMode);
    }

    public static Map<String, Object> member(State state, State.Member m) {
        State.User u = state.user(m.uid);
        return obj("uid", m.uid, "username", u.username, "icon", u.icon, "role", m.role, "coin", m.coin,
                "profit", m.profit, "total_profit", m.totalProfit, "bid", m.bid,
                "remarkname", m.remark, "silent", m.silent);
    }

    public static Map<String, Object> note(State state, State.Note n) {
        State.User sender = state.user(n.senderUid);
        return obj("note_id", n.id, "type", n.type, "title", n.title, "club_id", n.clubId,
                "club_name", n.clubName, "created_at", n.createdAt,
                "sender", sender == null ? null : user(sender),
                "status", n.status, "sub_status", n.subStatus, "content", n.content);
    }

    public static Map<String, Object> event(State.Event e) {
        return obj("id", e.id, "sport_type", e.sportType, "name", e.name, "logo", e.logo);
    }

    public static Map<String, Object> team(State.Team t, int score) {
        return obj("id", t.id, "sport_type", t.sportType, "name", t.name, "short_name", t.shortName,
                "logo", t.logo, "score", score);
    }

    /** MatchModel; in_club tells whether the match is in club c (may be null). */
    public static Map<String, Object> match(State.Match m, State.Club c) {
        return obj("id", m.id, "sport_type", m.sportType, "statusid", m.statusid,
                "matchevent_id", m.eventId, "matchtime", m.matchtime,
                "realtime", MatchApi.realtime(m),
                "title", m.title, "stream", m.stream,
                "home_team", team(m.home, m.homeScore), "away_team", team(m.away, m.awayScore),
                "in_club", c != null && c.matchIds.contains(m.id) ? 1 : 0, "hot", m.hot);
    }

    /** ScoreModel of one user's (or, summed, a club's) result in one match of one club. */
    public static Map<String, Object> score(State state, State.Score s) {
        State.Club c = state.club(s.clubId);
        State.Match m = state.match(s.matchId);
        return obj("cid", s.clubId, "club_id", s.clubId, "match_id", s.matchId,
                "matchtime", m == null ? 0 : m.matchtime, "offer", s.offer, "accept", s.accept,
                "result", s.result, "bid", s.bid, "club_name", c == null ? "" : c.name,
                "home_team", m == null ? null : team(m.home, m.homeScore),
                "away_team", m == null ? null : team(m.away, m.awayScore),
                "club_icon", c == null ? "" : c.icon, "draw", s.draw);
    }
}
