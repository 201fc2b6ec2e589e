/*
 * Stores the remembered account list as one Java-serialized object, Base64-encoded into a single
 * string in its own private preferences file. getInstance must run before getValue or setValue,
 * because it sets the static dbSp those methods read.
 */
package com.taltador.carcore.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taltador.carcore.data.pojo.AccountInfo;
import com.taltador.carcore.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class AccountFile {
    private static AccountFile instance;
    private static final String SHARD_PREF_ACCOUNTS = "accounts";
    private static final String SHARD_PREFS = "com.taltador.carcore.test";
    private static SharedPreferences dbSp;

    public static AccountFile getInstance(Context context) {
        if (instance == null) {
            instance = new AccountFile();
        }
        if (dbSp == null) {
            dbSp = context.getSharedPreferences(SHARD_PREFS,
                    Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * With nothing stored, the default empty string decodes to zero bytes and the
     * ObjectInputStream constructor throws; callers treat that as having no accounts. The cast is
     * unchecked, so a stored object of another element type fails only when its elements are used.
     */
    public List<AccountInfo> getValue() throws Exception {
        String value = dbSp.getString(SHARD_PREF_ACCOUNTS, StringUtil.EMPTY);
        byte[] valueBytes = Base64.decode(value.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(valueBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        List<AccountInfo> s = (List<AccountInfo>) ois.readObject();
        ois.close();
        return s;
    }

    /**
     * writeObject needs the list and each of its elements to be serializable; otherwise it throws
     * before anything reaches preferences. commit writes synchronously, and its result is ignored.
     */
    public void setValue(List<AccountInfo> accounts) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(accounts);
        String newvalue = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close();

        SharedPreferences.Editor editor = dbSp.edit();
        editor.putString(SHARD_PREF_ACCOUNTS, newvalue);
        editor.commit();
    }
}
