package com.elbebex.wifilocating.push.config;

/**
 * Push settings: the push server's host and port, and the account logged in.
 */
public class PushConfig {
    private static final PushConfig instance = new PushConfig();

    public String host = "push.elbebex.example";
    public int port = 9600;
    private final AccountInfo accountInfo = new AccountInfo();

    public static PushConfig getInstance() {
        return instance;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** The sequences of pushed messages are kept per device. */
    public String getAccountId() {
        return accountInfo.dhid;
    }
}
