package stubserver;

import com.ralveren.sl.connect.Sport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: the club chat
 * history — chat/index (older records over HTTP), the ChatRecord/ChatMsgModel forms of a stored
 * record, and posting a record (into the history, then pushed as 11004 to the club's room).
 */
public class ChatApi {

    /** Records per history page, over HTTP and in the socket's join push. */
    static final int PAGE = 20;

    static void register(StubServer s) {
        s.route("/chat/index/", ChatApi::index);
    }

    /** Gives the record its mid, keeps it, and pushes it live to the room but to except. */
    static void post(State state, Ledger.Chat chat, SocketServer.Conn except) {
        List<Ledger.Chat> chats = state.ledger.chats(chat.clubId);
        chat.mid = chats.size() + 1;
        chats.add(chat);
        if (state.ledger.socket != null) {
            byte[] body = Sport.NotifyNewChatMsg.newBuilder().addRecords(record(state, chat))
                    .setMinMid(chat.mid).setMaxMid(chat.mid).setEnd(0).setOffline(0).build().toByteArray();
            state.ledger.socket.pushRoom(chat.clubId, 11004, body, except);
        }
    }

    /** The attr of a record: an order card's ChatOrderModel JSON as the order stands now. */
    static String attr(State state, Ledger.Chat chat) {
        Ledger.Order o = state.ledger.order(chat.orderId);
        return chat.style == 1 && o != null ? OrderApi.GSON.toJson(OrderApi.chatOrder(state, o)) : chat.attr;
    }

    static Sport.ChatRecord record(State state, Ledger.Chat chat) {
        return Sport.ChatRecord.newBuilder().setMid(chat.mid).setType(chat.type).setGid(chat.clubId)
                .setSender(chat.sender).setSendAt(chat.sendAt).setDestroyAt(0).setStyle(chat.style)
                .setFlag(chat.flag).setVer(chat.ver).setContent(chat.content).setAttr(attr(state, chat))
                .setSenderName(chat.senderName).build();
    }

    /** ChatMsgModel of a record as seen by viewerUid. */
    static Map<String, Object> json(State state, Ledger.Chat chat, int viewerUid) {
        return Json.obj("uid", chat.clubId, "mid", chat.mid, "type", chat.type, "gid", chat.clubId,
                "sender", chat.sender, "sender_name", chat.senderName, "send_at", chat.sendAt,
                "style", chat.style, "status", 0, "content", chat.content, "attr", attr(state, chat),
                "ver", chat.ver, "flag", chat.flag, "destroy_at", 0, "send_type", chat.sender == viewerUid ? 1 : 0);
    }

    /** Up to PAGE records older than min_mid, oldest first; end 1 when none older remain. */
    static Map<String, Object> index(Request r) {
        State.User user = r.user();
        State.Club c = ClubApi.club(r.state, r.intParam("club_id"));
        ClubApi.joined(c, user);
        int minMid = r.intParam("min_mid", 0);
        List<Ledger.Chat> chats = r.state.ledger.chats(c.id);
        int to = minMid <= 0 ? chats.size() : Math.min(minMid - 1, chats.size());
        int from = Math.max(0, to - PAGE);
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < to; i++) {
            rows.add(json(r.state, chats.get(i), user.uid));
        }
        return Json.obj("min_mid", from < to ? chats.get(from).mid : minMid, "end", from == 0 ? 1 : 0, "data", rows);
    }
}
