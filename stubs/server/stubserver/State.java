package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: everything it
 * knows, in memory (users, sessions, tokens, SMS codes, clubs and members, notes, credit log, settle
 * records, per-match results, uploaded files) plus the catalogue of football events and matches read from catalogue.json,
 * since nothing in the app creates matches. Handlers run one at a time under this object's lock.
 */
public class State {

    public final KeyPair rsaKeyPair = Crypto.newRsaKeyPair();
    public final String rsaKey = Crypto.publicKeyText(rsaKeyPair);

    /** Rows per page of every paged list. */
    public int pageSize = 20;
    /** Port of the socket server handed out by home/index; 0 while there is none. */
    public int socketPort = 0;
    public int maxMember = 500;

    /** What version/index reports; max_version_code 0 offers no update. */
    public int maxVersionCode = Integer.getInteger("stub.max_version_code", 0);
    public int minVersionCode = Integer.getInteger("stub.min_version_code", 0);
    public String maxVersion = System.getProperty("stub.max_version", "");
    public String minVersion = System.getProperty("stub.min_version", "");
    /** Name in files of the APK version/index points at; "" for none. */
    public String apkName = "";
    /** ClientConfigModel entries {name, version, url} reported by version/index. */
    public final List<Map<String, Object>> configs = new ArrayList<>();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Logins by access token. */
    public final Map<String, Login> logins = new LinkedHashMap<>();
    /** SMS codes by mobile + "#" + code_type. */
    public final Map<String, String> codes = new HashMap<>();
    /** WeChat code → uid. */
    public final Map<String, Integer> wechatUsers = new HashMap<>();
    public final Map<Integer, Club> clubs = new LinkedHashMap<>();
    public final List<Note> notes = new ArrayList<>();
    public final List<CreditLog> creditLogs = new ArrayList<>();
    public final List<Settle> settles = new ArrayList<>();
    /** Settled results per user, club and match; whoever settles orders appends them. */
    public final List<Score> scores = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final Map<String, StoredFile> files = new HashMap<>();

    public final List<Event> events = new ArrayList<>();
    public final List<Team> teams = new ArrayList<>();
    public final Map<Integer, Match> matches = new LinkedHashMap<>();
    /** Socket server, chat histories, bet orders (kept by the socket, chat, match and order endpoints). */
    public final Ledger ledger = new Ledger();

    int nextUid = 10001;
    int nextSessionId = 1;
    int nextNoteId = 1;
    int nextSettleId = 1;
    int nextShareId = 1;

    public State() {
        seedCatalogue();
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Local midnight (seconds) of the day holding time. */
    public static int dayStart(int time) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = java.time.Instant.ofEpochSecond(time).atZone(zone).toLocalDate();
        return (int) day.atStartOfDay(zone).toEpochSecond();
    }

    // ---- sessions and logins

    public Session newSession(String uuid) {
        Session s = new Session();
        s.id = nextSessionId++;
        s.sid = Crypto.randomHex(32);
        s.sigKey = Crypto.randomHex(32);
        s.uuid = uuid;
        s.createdAt = now();
        sessions.put(s.sid, s);
        return s;
    }

    public Session sessionForSid(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public Login newLogin(User user, String nonce, Session session) {
        Login login = new Login();
        login.accessToken = Crypto.randomHex(40);
        login.refreshToken = Crypto.randomHex(40);
        login.uid = user.uid;
        login.nonce = nonce;
        login.sid = session == null ? null : session.sid;
        logins.put(login.accessToken, login);
        return login;
    }

    public Login loginForToken(String token) {
        return token == null ? null : logins.get(token);
    }

    public User userForToken(String token) {
        Login login = loginForToken(token);
        return login == null ? null : users.get(login.uid);
    }

    // ---- users

    public User newUser(String account, String mobile, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.account = account;
        u.mobile = mobile;
        u.password = password;
        u.username = account;
        u.icon = "";
        u.createdAt = now();
        users.put(u.uid, u);
        return u;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    public User userByAccount(String account) {
        for (User u : users.values()) {
            if (account != null && account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    // ---- SMS codes

    public String newCode(String mobile, int codeType) {
        String code = Crypto.randomDigits(6);
        codes.put(mobile + "#" + codeType, code);
        System.out.println("SMS code for " + mobile + " type " + codeType + ": " + code);
        return code;
    }

    public String lastCode(String mobile, int codeType) {
        return codes.get(mobile + "#" + codeType);
    }

    /** True when c is the code sent to mobile for codeType; a matching code is used up. */
    public boolean useCode(String mobile, int codeType, String c) {
        String code = lastCode(mobile, codeType);
        if (code == null || !code.equals(c)) {
            return false;
        }
        codes.remove(mobile + "#" + codeType);
        return true;
    }

    // ---- clubs and notes

    public Club club(int id) {
        return clubs.get(id);
    }

    public Note note(int id) {
        for (Note n : notes) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    /** Newest note id addressed to uid, 0 when none. */
    public int maxNoteId(int uid) {
        int max = 0;
        for (Note n : notes) {
            if (n.toUid == uid && n.id > max) {
                max = n.id;
            }
        }
        return max;
    }

    public Match match(int id) {
        return matches.get(id);
    }

    public void putFile(String name, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.name = name;
        f.contentType = contentType;
        f.bytes = bytes;
        files.put(name, f);
    }

    // ---- seeded catalogue

    /** Reads the catalogue file shipped beside the stand-in (catalogue.json). */
    private void seedCatalogue() {
        Catalogue c = new Gson().fromJson(new InputStreamReader(State.class.getResourceAsStream("/catalogue.json"),
                StandardCharsets.UTF_8), Catalogue.class);
        for (int i = 0; i < c.events.size(); i++) {
            Event e = new Event();
            e.id = i + 1;
            e.sportType = 1;
            e.name = c.events.get(i);
            e.logo = "";
            events.add(e);
        }
        for (int i = 0; i < c.teams.size(); i++) {
            Team t = new Team();
            t.id = i + 1;
            t.sportType = 1;
            t.name = c.teams.get(i).get(0);
            t.shortName = c.teams.get(i).get(1);
            t.logo = "";
            teams.add(t);
        }
        int now = now();
        for (Catalogue.Entry entry : c.matches) {
            Match m = new Match();
            m.id = entry.id;
            m.sportType = 1;
            m.eventId = entry.event;
            m.matchtime = now + entry.start * 60;
            m.home = teams.get(entry.home - 1);
            m.away = teams.get(entry.away - 1);
            m.title = m.home.name + " vs " + m.away.name;
            m.statusid = m.matchtime <= now ? 2 : 1;
            m.hot = entry.hot;
            matches.put(m.id, m);
        }
    }

    static class Catalogue {
        List<String> events;
        List<List<String>> teams;
        List<Entry> matches;

        static class Entry {
            int id;
            int event;
            int home;
            int away;
            int start;
            int hot;
        }
    }

    /** Start of the first day and end of the last day holding a seeded match (or today). */
    public int minDate() {
        int min = now();
        for (Match m : matches.values()) {
            min = Math.min(min, m.matchtime);
        }
        return dayStart(min);
    }

    public int maxDate() {
        int max = now();
        for (Match m : matches.values()) {
            max = Math.max(max, m.matchtime);
        }
        return dayStart(max) + 24 * 3600 - 1;
    }

    // ---- records

    public static class User {
        public int uid;
        public String account;
        public String mobile;
        /** The app's password hash (p). */
        public String password;
        public String wechat;
        public String username;
        public String icon;
        public int gender;
        public int city;
        public int createdAt;
        /** Made by account/reset-token, asked for by account/change-mobile. */
        public String resetToken;
    }

    public static class Session {
        public int id;
        /** GL_SID cookie value. */
        public String sid;
        /** GL_SIG_KEY cookie value, the HMAC key of signed calls. */
        public String sigKey;
        public String uuid;
        public int createdAt;
    }

    public static class Login {
        public String accessToken;
        public String refreshToken;
        public int uid;
        public String nonce;
        /** GL_SID of the session the login was made in. */
        public String sid;
    }

    public static class Club {
        public int id;
        public String name;
        public String desc;
        public String icon;
        public float draw;
        public int acceptMode;
        public int owner;
        public int maxMember;
        public int created;
        public final List<Integer> matchIds = new ArrayList<>();
        /** Everyone who ever applied, by uid, in order of applying. */
        public final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Draw the club took since its last settle. */
        public int drawSinceSettle;

        public Member member(int uid) {
            return members.get(uid);
        }

        public List<Member> joined() {
            List<Member> list = new ArrayList<>();
            for (Member m : members.values()) {
                if (m.status == Member.STATUS_JOINED) {
                    list.add(m);
                }
            }
            return list;
        }

        public int memberNum() {
            return joined().size();
        }
    }

    public static class Member {
        /** Same values as ClubModel.my_status. */
        public static final int STATUS_NO_JOIN = 0;
        public static final int STATUS_APPLIED = 1;
        public static final int STATUS_JOINED = 2;
        public static final int STATUS_REFUSED = 3;

        public int uid;
        /** 0 member, 1 owner (ClubModel.ROLE_MANAGER). */
        public int role;
        public int coin;
        /** Profit since the club's last settle. */
        public int profit;
        public int totalProfit;
        /** Turnover. */
        public int bid;
        public String remark = "";
        public int silent;
        public int status;
        /** Left or was kicked out after having joined. */
        public boolean exited;
        public int joinedAt;
    }

    public static class Note {
        public int id;
        /** Whom the note is for. */
        public int toUid;
        public int type;
        public String title;
        public int clubId;
        public String clubName;
        public int createdAt;
        public int senderUid;
        public int status;
        public int subStatus;
        public String content;
        public String remark;
    }

    public static class CreditLog {
        public int clubId;
        public int uid;
        public int byUid;
        /** Signed change of the member's coin. */
        public int credit;
        public int createdAt;
    }

    public static class Settle {
        public int id;
        public int clubId;
        public int totalDraw;
        public int createdAt;
        /** uid → profit at the settle. */
        public final Map<Integer, Integer> profits = new LinkedHashMap<>();
    }

    public static class Score {
        public int uid;
        public int clubId;
        public int matchId;
        public int offer;
        public int accept;
        public int result;
        public int bid;
        public int draw;
        public int createdAt;
    }

    public static class Share {
        public int id;
        public String token;
        public int clubId;
        public int uid;
        public final List<Integer> visitors = new ArrayList<>();
    }

    public static class StoredFile {
        public String name;
        public String contentType;
        public byte[] bytes;
    }

    public static class Event {
        public int id;
        public int sportType;
        public String name;
        public String logo;
    }

    public static class Team {
        public int id;
        public int sportType;
        public String name;
        public String shortName;
        public String logo;
    }

    public static class Match {
        public int id;
        public int sportType;
        public int statusid;
        public int eventId;
        public int matchtime;
        public String title;
        public int stream;
        public Team home;
        public Team away;
        public int homeScore;
        public int awayScore;
        public int hot;
        /** Goals a test scored through MatchApi.goal: {minute, side (1 home, 2 away)}. */
        public final List<int[]> goals = new ArrayList<>();
    }
}
