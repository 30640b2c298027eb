package stubserver;

import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: one endpoint.
 * It returns the reply's fields (put after "ret":0 and "message":""), or null when it has written the
 * reply itself (Request.sendRaw). Throwing ApiError answers {"ret":n,"message":...}.
 */
public interface Handler {

    Map<String, Object> handle(Request req) throws Exception;
}
