/* Stand-in for YSDK's user profile (com.tencent.ysdk); its text form is JSON. */
package com.tencent.ysdk.module.user;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String pictureLarge = "";

    @Override
    public String toString() {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("openId", openId);
        fields.put("nickName", nickName);
        fields.put("pictureLarge", pictureLarge);
        return new JSONObject(fields).toString();
    }
}
