/*
 * Base of server answers. Gson fills code and msg, and ApiResult.check treats any nonzero code as
 * failure.
 */
package offerwall.sdk.internal.core.model;

public class ApiResponse {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }
}
