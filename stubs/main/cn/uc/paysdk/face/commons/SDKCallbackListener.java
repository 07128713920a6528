/* Stand-in for the UC pay SDK (cn.uc.paysdk): the listener that receives its answers. */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
