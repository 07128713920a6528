/* Stand-in for the UC pay SDK (cn.uc.paysdk): a failed or cancelled payment's code and message. */
package cn.uc.paysdk.face.commons;

public class SDKError {
    private final int _code;
    private final String _message;

    public SDKError(int code, String message) {
        _code = code;
        _message = message;
    }

    public int getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }
}
