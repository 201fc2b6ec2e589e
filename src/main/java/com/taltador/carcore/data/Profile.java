/*
 * Holds string key-value pairs, which SessionManager uses for each user field, plus a client id
 * and the latest update time and version. The string pairs go straight through to preferences. The
 * update time and version live in fields that only load fills from storage and only save writes
 * back, so their setters have no lasting effect until save is called.
 */
package com.taltador.carcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltador.carcore.util.StringUtil;

public class Profile {
    private static final String SHARD_PREFS = "com.taltador.carcore";

    private static final String SHARD_PREF_CLIENT = "clientId";
    private static final String SHARD_PREF_LATEST_UPDATE_TIME = "sp_latest_update_time";
    private static final String SHARD_PREF_LATEST_VERSION = "sp_latest_version";

    /**
     * Null until load runs; load turns a missing stored value into the empty string.
     */
    private String latestVersion;
    private long latestUpdateTime;

    private static Profile instance;
    private static SharedPreferences dbSp;

    public String getClientId() {
        return getValue(SHARD_PREF_CLIENT);
    }

    public void setClientId(String clientId) {
        setValue(SHARD_PREF_CLIENT, clientId);
    }

    public static Profile getInstance(Context context) {
        if (instance == null)
            instance = new Profile();

        if (dbSp == null)
            dbSp = context.getSharedPreferences(SHARD_PREFS,
                    Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Commits on every call, so writing many keys costs one commit each.
     */
    public void setValue(String key, String val) {
        SharedPreferences.Editor editor = dbSp.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Missing keys return StringUtil.EMPTY.
     */
    public String getValue(String key) {
        return dbSp.getString(key, StringUtil.EMPTY);
    }

    /**
     * A missing update time reads as 0.
     */
    public void load() {
        latestUpdateTime = dbSp.getLong(SHARD_PREF_LATEST_UPDATE_TIME, 0L);
        latestVersion = dbSp.getString(SHARD_PREF_LATEST_VERSION, "");
    }

    public void save() {
        dbSp.edit().putLong(SHARD_PREF_LATEST_UPDATE_TIME, latestUpdateTime)
                .putString(SHARD_PREF_LATEST_VERSION, latestVersion).commit();
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public void setLatestUpdateTime(long latestUpdateTime) {
        this.latestUpdateTime = latestUpdateTime;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
