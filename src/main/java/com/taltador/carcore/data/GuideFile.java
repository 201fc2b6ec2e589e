/*
 * Persists the guide flag together with the version string it was set for, in its own private
 * preferences file, so SessionManager can compare that version against a given one.
 */
package com.taltador.carcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltador.carcore.util.StringUtil;

public class GuideFile {
    private static GuideFile instance;
    private static final String SHARD_PREF_GUIDE = "guide";
    private static final String SHARD_PREF_VERSION = "version";
    private static final String SHARD_PREFS = "com.taltador.carcore.guide";
    private static SharedPreferences dbSp;

    public static GuideFile getInstance(Context context) {
        if (instance == null) {
            instance = new GuideFile();
        }
        if (dbSp == null) {
            dbSp = context.getSharedPreferences(SHARD_PREFS,
                    Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Returns the empty string when no version was ever saved.
     */
    public String getSpVersion() {
        return dbSp.getString(SHARD_PREF_VERSION, StringUtil.EMPTY) ;
    }

    public boolean isGuided() {
        return dbSp.getBoolean(SHARD_PREF_GUIDE, false);
    }

    /**
     * Both keys go into one commit, so the flag and its version are stored together.
     */
    public void setGuide(boolean isGuided, String version) {
        SharedPreferences.Editor editor = dbSp.edit();
        editor.putBoolean(SHARD_PREF_GUIDE, isGuided);
        editor.putString(SHARD_PREF_VERSION, version);
        editor.commit();
    }
}
