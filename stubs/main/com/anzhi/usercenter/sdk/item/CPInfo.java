/* Stand-in for the Anzhi user center SDK's game info (com.anzhi.usercenter): only the setters the project calls. */
package com.anzhi.usercenter.sdk.item;

/**
 * Each setter only stores its value, and the class has no getters, so nothing can read the values
 * back.
 */
public class CPInfo {
    private String _appKey;
    private String _secret;
    private String _channel;
    private String _gameName;
    private int _gameType;
    private boolean _rank;
    private boolean _bindAccount;

    public void setAppKey(String appKey) {
        _appKey = appKey;
    }

    public void setSecret(String secret) {
        _secret = secret;
    }

    public void setChannel(String channel) {
        _channel = channel;
    }

    public void setGameName(String gameName) {
        _gameName = gameName;
    }

    public void setGameType(int gameType) {
        _gameType = gameType;
    }

    public void setRank(boolean rank) {
        _rank = rank;
    }

    public void setBindAccount(boolean bindAccount) {
        _bindAccount = bindAccount;
    }
}
