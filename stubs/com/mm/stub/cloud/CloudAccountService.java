/*
 * STAND-IN for the cloud (DDNS / P2P) account sign-in service that lists the devices of an account.
 * The real service is an outside sign-in service not rebuilt here. Accounts and their devices come from
 * a small settings file: stubs/cloud-accounts.json, or the path in system property "cloud.accounts".
 */
package com.mm.stub.cloud;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CloudAccountService {

    public static final int OK = 0;
    /** account unknown or password wrong */
    public static final int ERROR_ACCOUNT = 2;
    /** service not reachable (settings missing or unreadable) */
    public static final int ERROR_UNREACHABLE = -1;

    /** one device of an account, as the service lists it */
    public static class CloudDevice {
        public String name;
        /** address, or serial number for P2P devices */
        public String ip;
        public int port;
        public String userName;
        public String password;
        public int deviceType;
    }

    private static class Account {
        String account;
        String password;
        /** 0/4 P2P account (name/e-mail), 1 Quick DDNS, 2 Dahua DDNS */
        int type;
        List<CloudDevice> devices = new ArrayList<CloudDevice>();
    }

    private static class Settings {
        List<Account> accounts = new ArrayList<Account>();
    }

    /**
     * Signs in with the account and lists its devices into out.
     * @return OK, ERROR_ACCOUNT or ERROR_UNREACHABLE
     */
    public static int queryDevices(String account, String password, int accountType, List<CloudDevice> out) {
        Settings settings;
        String path = System.getProperty("cloud.accounts", "stubs/cloud-accounts.json");
        try {
            Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            try {
                settings = new Gson().fromJson(reader, Settings.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return ERROR_UNREACHABLE;
        }
        if (settings == null || settings.accounts == null) {
            return ERROR_UNREACHABLE;
        }
        for (Account a : settings.accounts) {
            if (service(a.type) == service(accountType) && a.account != null && a.account.equals(account)) {
                if (a.password == null || !a.password.equals(password)) {
                    return ERROR_ACCOUNT;
                }
                if (a.devices != null) {
                    out.addAll(a.devices);
                }
                return OK;
            }
        }
        return ERROR_ACCOUNT;
    }

    // P2P accounts by name (0) and by e-mail (4) are the same service
    private static int service(int type) {
        return type == 4 ? 0 : type;
    }
}
