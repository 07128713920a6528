/* Stand-in for YSDK's payment answer (com.tencent.ysdk); its text form is JSON. */
package com.tencent.ysdk.module.pay;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRet {
    public int ret = -1;
    public int flag = -1;
    public int payState = -1;
    public String msg = "";

    @Override
    public String toString() {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("ret", ret);
        fields.put("flag", flag);
        fields.put("payState", payState);
        fields.put("msg", msg);
        return new JSONObject(fields).toString();
    }
}
