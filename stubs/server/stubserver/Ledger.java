package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: what the
 * socket, chat, match and order endpoints keep beside State, in memory — the running socket server,
 * each club's chat history, the bet orders with their acceptances, and the odds last handed out per
 * market option (to report their change).
 */
public class Ledger {

    /** The socket server while one runs, else null. */
    public SocketServer socket;
    /** Chat records per club id, oldest first; mid is the position in the list + 1. */
    public final Map<Integer, List<Chat>> chats = new HashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** Odds last handed out and their last change, by market_id + "#" + bet_o. */
    public final Map<String, float[]> odds = new HashMap<>();
    /** Time the odds of a market last changed, by market_id. */
    public final Map<Integer, Integer> changeTimes = new HashMap<>();
    int nextOrderId = 1;

    public List<Chat> chats(int clubId) {
        return chats.computeIfAbsent(clubId, k -> new ArrayList<>());
    }

    public Order order(int id) {
        return orders.get(id);
    }

    public static class Chat {
        public int mid;
        public int clubId;
        public int type;
        public int sender;
        public String senderName;
        /** The sender's local id, to take a resent message once only. */
        public int cid;
        public int sendAt;
        public int style;
        public int flag;
        public int ver;
        public String content;
        public String attr;
        /** For style 1, the order whose card this is (attr is made from it when sent). */
        public int orderId;
    }

    /** A bet offered in a club: the offerer stakes price on one option at odds; takers grab shares of it. */
    public static class Order {
        public int id;
        public int clubId;
        public int matchId;
        public int uid;
        public int betType;
        public int betO;
        public String betBar = "";
        public int begM;
        public int endM;
        public float odds;
        public int price;
        /** Part of price no taker has grabbed yet. */
        public int balance;
        /** 1 open, 2 closed, 4 settled (BetOrderModel.status). */
        public int status = 1;
        public int closeReason;
        public int createdAt;
        public int closedAt;
        /** The offerer's result and the club's draw from it, once settled. */
        public int result;
        public int draw;
        /** Settled (or refunded) when its match ended. */
        public boolean settled;
        public int acceptMode;
        public String betShow;
        public final List<Accept> accepts = new ArrayList<>();
    }

    public static class Accept {
        public int uid;
        /** Share of the order's price grabbed. */
        public int price;
        /** Coin held from the taker: what they pay should the offerer win. */
        public int collateral;
        public int createdAt;
        public int result;
        public int draw;
    }
}
