package stubserver;

import com.ralveren.sl.connect.Sport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: the match
 * side — match/index, match/view (with a loopback live playlist under /live/ while a match runs),
 * match/football-incidents, football-lineup, stats, infos and club/add-match. The seeded matches play
 * out on the clock: each match's incidents are drawn once from a random source seeded with its id
 * (goal rates from the two teams' ratings), and status, minute and score follow from the time since
 * kick-off; changes are pushed as 11006 and ended matches have their orders settled (update).
 */
public class MatchApi {

    static final int HALF = 45 * 60;
    static final int BREAK = 15 * 60;
    static final int FULL = 2 * HALF + BREAK;

    static final String[] SURNAMES = {"Moreno", "Becker", "Lindqvist", "Okafor", "Ferreira", "Novak", "Haddad",
            "Kowalski", "Duarte", "Mensah", "Sato", "Brennan", "Ivanov", "Costa", "Vidal", "Nakamura", "Aydin",
            "Larsen", "Quinn", "Petrov", "Santos", "Keane", "Rossi", "Tanaka"};
    static final String[] POSITIONS = {"G", "D", "D", "D", "D", "M", "M", "M", "M", "F", "F",
            "G", "D", "D", "M", "M", "F", "F"};
    static final int[][] SPOTS = {{50, 8}, {15, 28}, {38, 28}, {62, 28}, {85, 28}, {15, 55}, {38, 55}, {62, 55},
            {85, 55}, {35, 82}, {65, 82}};

    static void register(StubServer s) {
        s.route("/match/index/", MatchApi::index);
        s.route("/match/view/", MatchApi::view);
        s.route("/match/football-incidents/", MatchApi::incidents);
        s.route("/match/football-lineup/", MatchApi::lineup);
        s.route("/match/stats/", MatchApi::stats);
        s.route("/match/infos/", MatchApi::infos);
        s.route("/club/add-match/", MatchApi::addMatch);
        s.route("/live/", MatchApi::live);
    }

    // ---- the clock

    static int elapsed(State.Match m) {
        return State.now() - m.matchtime;
    }

    /** 1 not started, 2 first half, 3 half-time, 4 second half, 8 ended. */
    static int status(State.Match m) {
        int e = elapsed(m);
        return e < 0 ? 1 : e < HALF ? 2 : e < HALF + BREAK ? 3 : e < FULL ? 4 : 8;
    }

    /** Time (epoch seconds) the running half's clock started, 0 outside play: the app counts minutes from it. */
    static int realtime(State.Match m) {
        int s = status(m);
        return s == 2 ? m.matchtime : s == 4 ? m.matchtime + HALF + BREAK : 0;
    }

    /** Minute of play reached: 0 before kick-off, 45 over half-time, 90 at the end. */
    static int minute(State.Match m) {
        int e = elapsed(m);
        return e <= 0 ? 0 : e < HALF ? e / 60 : e < HALF + BREAK ? 45 : e < FULL ? 45 + (e - HALF - BREAK) / 60 : 90;
    }

    /** Seconds after kick-off at which minute t of play is reached. */
    static int offset(int t) {
        return t <= 45 ? t * 60 : t * 60 + BREAK;
    }

    static double rating(State.Team t) {
        return 0.8 + (t.id * 37 % 9) / 10.0;
    }

    /** Goals a side is expected to score over a whole match. */
    static double lambda(State.Match m, boolean home) {
        double h = rating(m.home);
        double a = rating(m.away);
        return home ? 1.5 * h / a : 1.1 * a / h;
    }

    /**
     * Brings status, score and stream of every match up to the clock, pushes 11006 for those that
     * changed, and closes and settles orders (OrderApi.tick). Runs under the state lock.
     */
    static void update(State state) {
        Sport.NotifyMatchInfoMsg.Builder changed = Sport.NotifyMatchInfoMsg.newBuilder();
        for (State.Match m : state.matches.values()) {
            int status = status(m);
            int home = 0;
            int away = 0;
            for (Incident i : visible(m)) {
                home += i.goal() && i.position == 1 ? 1 : 0;
                away += i.goal() && i.position == 2 ? 1 : 0;
            }
            m.stream = status >= 2 && status <= 4 ? 1 : 0;
            if (status != m.statusid || home != m.homeScore || away != m.awayScore) {
                m.statusid = status;
                m.homeScore = home;
                m.awayScore = away;
                changed.addMatches(Sport.MatchInfo.newBuilder().setMatchId(m.id).setSportType(m.sportType)
                        .setStatusid(status).setRealtime(realtime(m)).setHomeScore(home).setAwayScore(away));
            }
        }
        if (changed.getMatchesCount() > 0 && state.ledger.socket != null) {
            state.ledger.socket.pushAll(11006, changed.build().toByteArray());
        }
        OrderApi.tick(state);
    }

    /** Lets a test score a goal for side (1 home, 2 away) in a live match now: the new score is pushed as 11006. */
    public static void goal(State state, int matchId, int side) {
        synchronized (state) {
            State.Match m = state.match(matchId);
            m.goals.add(new int[]{Math.max(1, minute(m)), side});
            update(state);
        }
    }

    // ---- what happens in a match

    static class Player {
        int id;
        int shirt;
        String name;
        String position;
        int x;
        int y;
    }

    static class Incident {
        int time;
        /** 1 home, 2 away, 0 the whole match. */
        int position;
        int type;
        int homeScore;
        int awayScore;
        Player player;
        Player in;
        Player out;

        Incident(int time, int position, int type) {
            this.time = time;
            this.position = position;
            this.type = type;
        }

        boolean goal() {
            return type == 1 || type == 8;
        }
    }

    /** The squad of a team (18, the first 11 start in a 4-4-2), the same in every match. */
    static List<Player> squad(State.Team t) {
        Random rnd = new Random(t.id * 31L);
        List<Player> list = new ArrayList<>();
        for (int i = 0; i < POSITIONS.length; i++) {
            Player p = new Player();
            p.shirt = i + 1;
            p.id = t.id * 100 + p.shirt;
            p.name = (char) ('A' + rnd.nextInt(26)) + ". " + SURNAMES[rnd.nextInt(SURNAMES.length)];
            p.position = POSITIONS[i];
            p.x = i < SPOTS.length ? SPOTS[i][0] : 0;
            p.y = i < SPOTS.length ? SPOTS[i][1] : 0;
            list.add(p);
        }
        return list;
    }

    static int poisson(double lambda, Random rnd) {
        double limit = Math.exp(-lambda);
        double p = rnd.nextDouble();
        int k = 0;
        while (p > limit) {
            p *= rnd.nextDouble();
            k++;
        }
        return k;
    }

    /** A minute of play other than 0, 45 and 90. */
    static int someMinute(Random rnd, int from, int to) {
        int t = from + rnd.nextInt(to - from + 1);
        return t == 45 ? 44 : t;
    }

    /** Every incident of the whole match, in order of time, with the score after each. */
    static List<Incident> allIncidents(State.Match m) {
        Random rnd = new Random(m.id);
        List<Incident> list = new ArrayList<>();
        list.add(new Incident(0, 0, 10));
        for (int side = 1; side <= 2; side++) {
            List<Player> squad = squad(side == 1 ? m.home : m.away);
            int goals = poisson(lambda(m, side == 1), rnd);
            for (int i = 0; i < goals; i++) {
                Incident g = new Incident(someMinute(rnd, 1, 89), side, rnd.nextInt(10) == 0 ? 8 : 1);
                g.player = squad.get(1 + rnd.nextInt(10));
                list.add(g);
            }
            for (int i = 1 + rnd.nextInt(3); i > 0; i--) {
                Incident y = new Incident(someMinute(rnd, 5, 89), side, 3);
                y.player = squad.get(1 + rnd.nextInt(10));
                list.add(y);
            }
            if (rnd.nextInt(12) == 0) {
                Incident red = new Incident(someMinute(rnd, 20, 89), side, 4);
                red.player = squad.get(1 + rnd.nextInt(10));
                list.add(red);
            }
            for (int i = 2 + rnd.nextInt(6); i > 0; i--) {
                list.add(new Incident(someMinute(rnd, 1, 89), side, 2));
            }
            List<Player> outfield = new ArrayList<>(squad.subList(1, 11));
            Collections.shuffle(outfield, rnd);
            for (int i = 0; i < 3; i++) {
                Incident sub = new Incident(someMinute(rnd, 55, 88), side, 9);
                sub.out = outfield.get(i);
                sub.in = squad.get(12 + i);
                list.add(sub);
            }
        }
        for (int[] g : m.goals) {
            Incident goal = new Incident(g[0], g[1], 1);
            goal.player = squad(g[1] == 1 ? m.home : m.away).get(9);
            list.add(goal);
        }
        list.add(new Incident(45, 0, 11));
        list.add(new Incident(45, 0, 13));
        list.add(new Incident(90, 0, 12));
        list.sort(Comparator.comparingInt(i -> i.time));
        int home = 0;
        int away = 0;
        for (Incident i : list) {
            home += i.goal() && i.position == 1 ? 1 : 0;
            away += i.goal() && i.position == 2 ? 1 : 0;
            i.homeScore = home;
            i.awayScore = away;
        }
        return list;
    }

    /** The incidents that have happened by now. */
    static List<Incident> visible(State.Match m) {
        List<Incident> list = new ArrayList<>();
        for (Incident i : allIncidents(m)) {
            if (offset(i.time) <= elapsed(m)) {
                list.add(i);
            }
        }
        return list;
    }

    // ---- JSON

    /** MatchModel with people watching and, in a club, its orders there. */
    static Map<String, Object> match(State state, State.Match m, State.Club c) {
        Map<String, Object> j = Json.match(m, c);
        j.put("player_online", state.ledger.socket == null ? 0 : state.ledger.socket.watching(m.id));
        if (c != null) {
            int[] sum = OrderApi.orderSum(state, c.id, m.id);
            j.put("order_num", sum[0]);
            j.put("order_coin", sum[1]);
        }
        return j;
    }

    static State.Match match(Request r) {
        State.Match m = r.state.match(r.intParam("match_id"));
        if (m == null) {
            throw new ApiError(1008, "No such match");
        }
        update(r.state);
        return m;
    }

    static State.Club optionalClub(Request r) {
        return r.intParam("club_id", 0) > 0 ? r.state.club(r.intParam("club_id")) : null;
    }

    // ---- endpoints

    static Map<String, Object> index(Request r) {
        State state = r.state;
        update(state);
        int eventId = r.intParam("event_id", -1);
        int begin = r.intParam("begin_time", 0);
        int end = r.intParam("end_time", Integer.MAX_VALUE);
        State.Club c = optionalClub(r);
        List<State.Match> list = new ArrayList<>(state.matches.values());
        list.sort(Comparator.comparingInt(m -> m.matchtime));
        List<Object> rows = new ArrayList<>();
        for (State.Match m : list) {
            boolean in = eventId == -1 || (eventId == 0 ? m.hot == 1 : m.eventId == eventId);
            if (in && m.matchtime >= begin && m.matchtime <= end) {
                rows.add(match(state, m, c));
            }
        }
        return Json.page(rows, r.intParam("page", 0), state.pageSize);
    }

    static Map<String, Object> view(Request r) {
        State.Match m = match(r);
        return Json.obj("data", match(r.state, m, optionalClub(r)),
                "stream_url", m.stream == 1 ? r.baseUrl() + "live/" + m.id + ".m3u8" : "");
    }

    /** A live HLS playlist of a running match: its media sequence follows the clock (6 s parts). */
    static Map<String, Object> live(Request r) throws Exception {
        String name = r.path.substring("/live/".length());
        State.Match m = name.endsWith(".m3u8")
                ? r.state.match(Integer.parseInt("0" + name.substring(0, name.length() - 5).replaceAll("\\D", ""))) : null;
        if (m == null || m.stream != 1) {
            r.sendRaw(404, "text/plain", "no live stream".getBytes());
        } else {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:"
                    + elapsed(m) / 6 + "\n";
            r.sendRaw(200, "application/vnd.apple.mpegurl", playlist.getBytes());
        }
        return null;
    }

    static Map<String, Object> incidents(Request r) {
        State.Match m = match(r);
        List<Object> rows = new ArrayList<>();
        for (Incident i : visible(m)) {
            rows.add(0, Json.obj("time", i.time, "position", i.position, "type", i.type,
                    "home_score", i.homeScore, "away_score", i.awayScore,
                    "player_id", i.player == null ? 0 : i.player.id, "player_name", i.player == null ? "" : i.player.name,
                    "assist1_id", 0, "assist1_name", "",
                    "in_player_id", i.in == null ? 0 : i.in.id, "in_player_name", i.in == null ? "" : i.in.name,
                    "out_player_id", i.out == null ? 0 : i.out.id, "out_player_name", i.out == null ? "" : i.out.name));
        }
        return Json.obj("data", rows);
    }

    /** Each side's squad; rating, in_time and out_time from what has happened so far. */
    static List<Object> lineup(State.Match m, State.Team t, int side) {
        List<Incident> seen = visible(m);
        List<Object> rows = new ArrayList<>();
        for (Player p : squad(t)) {
            boolean first = p.shirt <= 11;
            int in = 0;
            int out = 0;
            double rating = 6.5;
            for (Incident i : seen) {
                in = i.in != null && i.in.id == p.id ? i.time : in;
                out = i.out != null && i.out.id == p.id ? i.time : out;
                rating += i.player != null && i.player.id == p.id ? (i.goal() ? 1.0 : i.type == 3 ? -0.4 : i.type == 4 ? -1.5 : 0) : 0;
                rating += i.position == side && i.goal() ? 0.1 : i.position == 3 - side && i.goal() ? -0.1 : 0;
            }
            boolean played = elapsed(m) >= 0 && (first || in > 0);
            rows.add(Json.obj("id", p.id, "logo", "", "name", p.name, "position", p.position,
                    "shirt_number", p.shirt, "first", first ? 1 : 0, "x", p.x, "y", p.y,
                    "rating", played ? String.format("%.1f", rating) : "", "in_time", in, "out_time", out));
        }
        return rows;
    }

    static Map<String, Object> lineup(Request r) {
        State.Match m = match(r);
        return Json.obj("data", Json.obj("home", lineup(m, m.home, 1), "away", lineup(m, m.away, 2),
                "confirmed", elapsed(m) > -3600 ? 1 : 0, "home_information", "4-4-2", "away_information", "4-4-2"));
    }

    static Map<String, Object> stats(Request r) {
        State.Match m = match(r);
        List<Object> rows = new ArrayList<>();
        if (elapsed(m) >= 0) {
            int[][] counts = new int[18][3];
            for (Incident i : visible(m)) {
                counts[i.goal() ? 1 : i.type][i.position]++;
            }
            String[] titles = {"", "Goals", "Corners", "Yellow cards", "Red cards", "", "", "", "", "Substitutions"};
            for (int type : new int[]{1, 2, 3, 4, 9}) {
                rows.add(Json.obj("title", titles[type], "type", type, "home", counts[type][1], "away", counts[type][2]));
            }
            double h = rating(m.home);
            int possession = (int) Math.round(50 + 20 * (h - rating(m.away)) / (h + rating(m.away)));
            rows.add(Json.obj("title", "Possession", "type", 25, "home", possession, "away", 100 - possession));
        }
        return Json.obj("data", rows);
    }

    /** Notes on each side: expected goals, games in the catalogue, next game. */
    static List<Object> infos(State state, State.Match m, State.Team t, boolean home) {
        List<Object> rows = new ArrayList<>();
        rows.add(Json.obj("type", 1, "content", String.format("%s: rating %.1f, %.1f goals expected here",
                t.name, rating(t), lambda(m, home)), "weight", 3));
        int games = 0;
        State.Match next = null;
        for (State.Match o : state.matches.values()) {
            boolean plays = o.home == t || o.away == t;
            games += plays && o.eventId == m.eventId ? 1 : 0;
            if (plays && o.matchtime > m.matchtime && (next == null || o.matchtime < next.matchtime)) {
                next = o;
            }
        }
        String event = "";
        for (State.Event e : state.events) {
            event = e.id == m.eventId ? e.name : event;
        }
        rows.add(Json.obj("type", 2, "content", t.name + " play " + games + " game(s) in " + event, "weight", 2));
        if (next != null) {
            rows.add(Json.obj("type", 3, "content", "Next: " + next.title + " on "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(next.matchtime * 1000L)), "weight", 1));
        }
        return rows;
    }

    static Map<String, Object> infos(Request r) {
        State.Match m = match(r);
        return Json.obj("home", infos(r.state, m, m.home, true), "away", infos(r.state, m, m.away, false));
    }

    static Map<String, Object> addMatch(Request r) {
        State state = r.state;
        State.User user = r.user();
        State.Club c = ClubApi.club(state, r.intParam("club_id"));
        ClubApi.owner(c, user);
        List<Integer> ids = new ArrayList<>();
        for (String id : r.param("match_ids") == null ? new String[0] : r.param("match_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                int matchId = Integer.parseInt(id.trim());
                if (state.match(matchId) == null) {
                    throw new ApiError(1008, "No such match " + matchId);
                }
                ids.add(matchId);
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(1001, "no match chosen");
        }
        for (int id : ids) {
            if (!c.matchIds.contains(id)) {
                c.matchIds.add(id);
            }
        }
        SocketServer.clubCallback(state, c.id, 11007, c.id);
        return Json.obj("data", Json.club(state, c, user.uid));
    }
}
