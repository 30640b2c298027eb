package stubserver;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralveren.sl.connect.Sport;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A plain stand-in for the app's socket (gate) server, because the real server cannot be had: a TCP
 * server on 127.0.0.1 speaking the app's framing (2-byte total length counting itself, 35 more header
 * bytes, 2-byte body length, protobuf body; stray 0xFF urgent bytes skipped between frames). It logs
 * connections in by access token (or a guest's GL_SID), answers heartbeats, joins and leaves chat
 * rooms, stores chat messages in the club's history and pushes them to the room; other endpoint files
 * push through push/pushClub/pushAll. It also ticks the seeded matches along (MatchApi.update).
 */
public class SocketServer {

    static final int HEADER = 37;

    private final State state;
    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService ticker;
    private Thread accepter;

    /** One client connection and what its own frames told us. */
    class Conn {
        final Socket socket;
        final OutputStream out;
        boolean loggedIn;
        int uid;
        int sessionId;
        final Set<Integer> rooms = new LinkedHashSet<>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Writes one frame; a dead connection is closed and dropped. */
        void send(int cmd, byte[] body) {
            ByteBuffer b = ByteBuffer.allocate(HEADER + body.length);
            b.putShort((short) (HEADER + body.length));
            b.putShort((short) 1);
            b.putInt(uid);
            b.putInt(cmd);
            b.putInt(0);
            b.putInt(State.now());
            b.putInt(sessionId);
            b.putInt(0);
            b.put((byte) 0);
            b.put((byte) 0);
            b.putShort((short) 0);
            b.putShort((short) 1);
            b.put((byte) 0);
            b.putShort((short) body.length);
            b.put(body);
            try {
                synchronized (this) {
                    out.write(b.array());
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private SocketServer(State state, int port) throws IOException {
        this.state = state;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-match-ticker");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port), sets state.socketPort and state.ledger.socket. */
    public static SocketServer start(State state, int port) throws IOException {
        SocketServer s = new SocketServer(state, port);
        state.socketPort = s.port();
        state.ledger.socket = s;
        s.accepter = new Thread(s::acceptLoop, "stub-socket-accept");
        s.accepter.setDaemon(true);
        s.accepter.start();
        s.ticker.scheduleWithFixedDelay(() -> {
            synchronized (state) {
                MatchApi.update(state);
            }
        }, 5, 5, TimeUnit.SECONDS);
        return s;
    }

    public static SocketServer start(State state) throws IOException {
        return start(state, Integer.getInteger("stub.socket_port", 0));
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Stops the state's socket server, if one runs. */
    public static void stop(State state) {
        if (state.ledger.socket != null) {
            state.ledger.socket.stop();
        }
    }

    public void stop() {
        ticker.shutdownNow();
        try {
            server.close();
            accepter.join(); // the port is free only once the accepting thread has left accept()
        } catch (IOException | InterruptedException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
        if (state.ledger.socket == this) {
            state.ledger.socket = null;
            state.socketPort = 0;
        }
    }

    // ---- pushes other code calls (under the state lock, as handlers run)

    /** Sends a frame to every logged-in connection of uid. */
    public void push(int uid, int cmd, byte[] body) {
        for (Conn c : conns) {
            if (c.loggedIn && c.uid == uid && uid > 0) {
                c.send(cmd, body);
            }
        }
    }

    /** Sends a frame to every logged-in connection of a joined member of the club. */
    public void pushClub(int clubId, int cmd, byte[] body) {
        for (Conn c : conns) {
            if (refusal(c, clubId) == null) {
                c.send(cmd, body);
            }
        }
    }

    /** Sends a frame to every logged-in connection (match info is for anyone watching). */
    public void pushAll(int cmd, byte[] body) {
        for (Conn c : conns) {
            if (c.loggedIn) {
                c.send(cmd, body);
            }
        }
    }

    /** Sends a frame to the connections of joined members in the club's chat room, but the one given. */
    public void pushRoom(int clubId, int cmd, byte[] body, Conn except) {
        for (Conn c : conns) {
            if (c != except && c.loggedIn && c.rooms.contains(clubId) && refusal(c, clubId) == null) {
                c.send(cmd, body);
            }
        }
    }

    /** Logged-in connections in any room of a club holding the match (people watching it). */
    public int watching(int matchId) {
        int n = 0;
        for (Conn c : conns) {
            boolean in = false;
            for (int clubId : c.rooms) {
                State.Club club = state.club(clubId);
                in |= club != null && club.matchIds.contains(matchId);
            }
            n += c.loggedIn && in ? 1 : 0;
        }
        return n;
    }

    /** A callback push (ResponseMsg{ret 0, callback}) to one user, when a socket server runs. */
    public static void callback(State state, int uid, int cmd, int... callback) {
        if (state.ledger.socket != null) {
            state.ledger.socket.push(uid, cmd, response(0, null, 0, callback));
        }
    }

    /** A callback push to the club's members (see pushClub), when a socket server runs. */
    public static void clubCallback(State state, int clubId, int cmd, int... callback) {
        if (state.ledger.socket != null) {
            state.ledger.socket.pushClub(clubId, cmd, response(0, null, 0, callback));
        }
    }

    /** ResponseMsg with ret always on the wire, so the body is never empty. */
    public static byte[] response(int ret, String errmsg, int uid, int... callback) {
        Sport.ResponseMsg.Builder b = Sport.ResponseMsg.newBuilder().setRet(ret);
        if (errmsg != null) {
            b.setErrmsg(errmsg);
        }
        if (uid > 0) {
            b.setUid(uid);
        }
        for (int c : callback) {
            b.addCallback(c);
        }
        return b.build().toByteArray();
    }

    // ---- connections

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                Conn c = new Conn(socket);
                conns.add(c);
                Thread t = new Thread(() -> readLoop(c), "stub-socket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int first = in.readUnsignedByte();
                while (first == 0xFF) {
                    first = in.readUnsignedByte();
                }
                int length = (first << 8) | in.readUnsignedByte();
                if (length < HEADER) {
                    throw new IOException("frame of " + length + " bytes");
                }
                byte[] frame = new byte[length - 2];
                in.readFully(frame);
                ByteBuffer b = ByteBuffer.wrap(frame);
                int cmd = b.getInt(6);
                int sessionId = b.getInt(18);
                int bodyLength = b.getShort(33) & 0xFFFF;
                byte[] body = new byte[Math.min(bodyLength, frame.length - 35)];
                b.position(35);
                b.get(body);
                synchronized (state) {
                    if (cmd == 1001) {
                        c.sessionId = sessionId;
                    }
                    handle(c, cmd, body);
                }
            }
        } catch (EOFException e) {
            // the client went away
        } catch (IOException e) {
            // a broken connection or frame
        } finally {
            c.close();
        }
    }

    private void handle(Conn c, int cmd, byte[] body) throws InvalidProtocolBufferException {
        switch (cmd) {
            case 1001:
                login(c, Sport.ReqLoginMsg.parseFrom(body).getAccessToken());
                break;
            case 1010:
                c.send(11010, response(0, null, 0));
                break;
            case 1002:
                join(c, Sport.RequestMsg.parseFrom(body).getParamsList());
                break;
            case 1005:
                c.rooms.removeAll(Sport.RequestMsg.parseFrom(body).getParamsList());
                c.send(11005, response(0, null, 0));
                break;
            case 1003: {
                Sport.ReqNewChatMsg msg = Sport.ReqNewChatMsg.parseFrom(body);
                Object[] refused = chat(c, msg);
                c.send(11003, refused == null ? response(0, null, 0, msg.getCid())
                        : response((Integer) refused[0], (String) refused[1], 0, msg.getCid()));
                break;
            }
            case 1011: {
                List<Integer> accepted = new ArrayList<>();
                for (Sport.ReqNewChatMsg msg : Sport.ReqNewChatListMsg.parseFrom(body).getRecordsList()) {
                    if (chat(c, msg) == null) {
                        accepted.add(msg.getCid());
                    }
                }
                c.send(11011, response(0, null, 0, accepted.stream().mapToInt(Integer::intValue).toArray()));
                break;
            }
            default:
                c.send(cmd + 10000, response(1001, "unknown command " + cmd, 0));
                break;
        }
    }

    private void login(Conn c, String token) {
        State.Login login = state.loginForToken(token);
        if (login != null) {
            c.uid = login.uid;
        } else if (state.sessionForSid(token) != null) {
            c.uid = 0; // a guest, known by its session
        } else {
            c.loggedIn = false;
            c.send(11001, response(1005, "Please log in again", 0));
            return;
        }
        c.loggedIn = true;
        c.rooms.clear();
        c.send(11001, response(0, null, c.uid));
    }

    /** The joined membership of the connection's user, or the refusal (ret, message). */
    private Object[] refusal(Conn c, int clubId) {
        State.Club club = state.club(clubId);
        if (!c.loggedIn) {
            return new Object[]{1005, "Please log in again"};
        }
        if (club == null) {
            return new Object[]{1009, "This club no longer exists"};
        }
        State.Member m = club.member(c.uid);
        if (m == null || m.status != State.Member.STATUS_JOINED) {
            return new Object[]{1010, "You are not a member of this club"};
        }
        return null;
    }

    private void join(Conn c, List<Integer> clubIds) {
        for (int clubId : clubIds) {
            Object[] refused = refusal(c, clubId);
            if (refused != null) {
                c.send(11002, response((Integer) refused[0], (String) refused[1], 0));
                return;
            }
        }
        c.rooms.addAll(clubIds);
        c.send(11002, response(0, null, 0));
        for (int clubId : clubIds) {
            c.send(11004, history(clubId));
        }
    }

    /** The club's newest records (as many as fit a frame), oldest first, as an offline push. */
    private byte[] history(int clubId) {
        List<Ledger.Chat> chats = state.ledger.chats(clubId);
        Sport.NotifyNewChatMsg.Builder b = Sport.NotifyNewChatMsg.newBuilder().setOffline(1);
        int from = Math.max(0, chats.size() - ChatApi.PAGE);
        List<Sport.ChatRecord> records = new ArrayList<>();
        for (int i = from; i < chats.size(); i++) {
            records.add(ChatApi.record(state, chats.get(i)));
        }
        while (true) {
            b.clearRecords().addAllRecords(records);
            b.setMinMid(records.isEmpty() ? 0 : records.get(0).getMid());
            b.setMaxMid(records.isEmpty() ? 0 : records.get(records.size() - 1).getMid());
            b.setEnd(records.isEmpty() || records.get(0).getMid() <= 1 ? 1 : 0);
            byte[] body = b.build().toByteArray();
            if (HEADER + body.length <= Short.MAX_VALUE || records.isEmpty()) {
                return body;
            }
            records.remove(0);
        }
    }

    /** Stores a message from the connection's user and pushes it to the room; null, or the refusal. */
    private Object[] chat(Conn c, Sport.ReqNewChatMsg msg) {
        int clubId = msg.getUid(); // the client puts the club id there
        Object[] refused = refusal(c, clubId);
        if (refused != null) {
            return refused;
        }
        if (state.club(clubId).member(c.uid).silent != 0) {
            return new Object[]{1016, "You are muted in this club"};
        }
        for (Ledger.Chat old : state.ledger.chats(clubId)) {
            if (old.sender == c.uid && old.cid == msg.getCid() && msg.getCid() != 0) {
                return null; // a resend of a message already taken
            }
        }
        Ledger.Chat chat = new Ledger.Chat();
        chat.clubId = clubId;
        chat.type = msg.getType();
        chat.sender = c.uid;
        chat.senderName = state.user(c.uid).username;
        chat.cid = msg.getCid();
        chat.sendAt = State.now();
        chat.style = msg.getStyle();
        chat.flag = msg.getFlag();
        chat.ver = msg.getVer();
        chat.content = msg.getContent();
        chat.attr = msg.getAttr();
        // the sender already shows its own copy
        ChatApi.post(state, chat, c);
        return null;
    }
}
