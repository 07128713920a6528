/* Stand-in for the UC pay SDK (cn.uc.paysdk): a successful answer; type 101 is a payment, with its order data as JSON. */
package cn.uc.paysdk.face.commons;

public class Response {
    private final int _type;
    private final String _data;
    private String _message;

    public Response(int type, String data) {
        _type = type;
        _data = data;
    }

    public int getType() {
        return _type;
    }

    public String getData() {
        return _data;
    }

    public void setMessage(String message) {
        _message = message;
    }
}
