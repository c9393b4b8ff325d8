package network.http;

/**
 * HTTP status codes of the bonus-card server that the screens tell apart.
 */
public enum ResponseCode {
    OK(200),
    CREATED(201),
    /**
     * -1 is no HTTP status; OTHER serves as the fallback for any unlisted code.
     */
    OTHER(-1);

    private final int code;

    ResponseCode(int code) {
        this.code = code;
    }

    /** The constant for a status code; OTHER for any code that has none. */
    public static ResponseCode getType(int code) {
        // Example: 201 gives CREATED, while 204 or 500 give OTHER.
        for (ResponseCode type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return OTHER;
    }
}
