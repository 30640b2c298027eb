package stubserver;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: a refused
 * call. The server answers it with HTTP 200 and {"ret": ret, "message": message}; ret is never 0 or -1.
 */
public class ApiError extends RuntimeException {

    public final int ret;

    public ApiError(int ret, String message) {
        super(message);
        this.ret = ret;
    }
}
