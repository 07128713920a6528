/* Stand-in for the Meizu game auth SDK's signed-in account (com.meizu.gameservice.auth.model). */
package com.meizu.gameservice.auth.model;

public class MzAccountInfo {
    private final String _uid;
    private final String _name;

    public MzAccountInfo(String uid, String name) {
        _uid = uid;
        _name = name;
    }

    public String getUid() {
        return _uid;
    }

    public String getName() {
        return _name;
    }
}
