/*
 * Caches the signed-in user and the list of remembered accounts in one process-wide instance. The
 * user is backed by Profile, which holds each user field as a separately encrypted string, and the
 * accounts by AccountFile, which holds the whole list. Readers reload from storage whenever the
 * cache is missing or carries an empty user id, while writers persist first and then replace the
 * cache. Saving a non-demo user with an id also adds or refreshes that user's entry in the account
 * list and rewrites the list. Guide state is passed straight through to GuideFile.
 */
package com.taltador.carcore.app;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.taltador.carcore.data.AccountFile;
import com.taltador.carcore.data.GuideFile;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.AccountInfo;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private static SessionManager instance;
    private UserInfo user;
    public static final String COLUMN_ACCOUNTS = "accounts";
    /**
     * Null until first loaded or set, and filled as a side effect of getAccountList.
     */
    private List<AccountInfo> accountList;
    private GuideFile guider;

    private SessionManager() {
    }

    /**
     * Creates the instance lazily on first call; the Context argument is not used here.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    /**
     * True only when the guide flag is set and the stored version equals the given one. For
     * example, a stored "2.0" checked against "2.1" returns false, so a new version reports not
     * guided again.
     */
    public boolean isGuided(Context context, String version) {
        if (guider == null)
            guider = GuideFile.getInstance(context);
        String spVersion = guider.getSpVersion();
        return guider.isGuided()
                && !TextUtils.isEmpty(spVersion)
                && spVersion.equals(version);
    }

    public void setGuide(Context context, boolean isGuided, String version) {
        if (guider == null)
            guider = GuideFile.getInstance(context);
        guider.setGuide(isGuided, version);
    }

    /**
     * Instead of deleting keys, writes the values of a newly constructed UserInfo over every
     * stored profile field, then signs out of QZone and Weibo through ShareSDK. Any exception from
     * those two sign-outs is ignored.
     */
    public void clear(Context context) {
        updateUser(new UserInfo(), context);
        try {
            Platform qq = ShareSDK.getPlatform(context, QZone.NAME);
            if (qq != null && qq.isValid())
                qq.removeAccount();
            Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            if (weibo != null && weibo.isValid())
                weibo.removeAccount();
        } catch (Exception e) {
        }
    }

    public void init(UserInfo user, Context context) {
        updateUser(user, context);
    }

    public void initAccount(List<AccountInfo> accounts, Context context) {
        updateAccounts(accounts, context);
    }

    /**
     * Rebuilds the user from Profile when nothing is cached or the cached id is empty, decrypting
     * each stored field. Boolean fields go through Boolean.valueOf, so anything other than "true"
     * (ignoring case) becomes false. registfirst is always false after a reload.
     */
    public UserInfo getUser(Context context) {
        if (user == null || StringUtil.isEmpty(user.getUserId())) {
            user = new UserInfo();
            Profile pro = Profile.getInstance(context);
            user.setUserId(StringUtil.decrypt(pro.getValue("userId")));
            user.setCarId(StringUtil.decrypt(pro.getValue("carId")));
            user.setName(StringUtil.decrypt(pro.getValue("nickName")));
            user.setGender(StringUtil.decrypt(pro.getValue("sex")));
            user.setPhone(StringUtil.decrypt(pro.getValue("phone")));
            user.setType(StringUtil.decrypt(pro.getValue("type")));
            user.setLogoUrl(StringUtil.decrypt(pro.getValue("logoUrl")));
            user.setRegionCode(StringUtil.decrypt(pro.getValue("regionCode")));
            user.setFriendSwitch(StringUtil.decrypt(pro.getValue("friendSwitch")));
            user.setPositionSwitch(StringUtil.decrypt(pro.getValue("positionSwitch")));
            user.setEmergencyPhone(StringUtil.decrypt(pro.getValue("emergencyPhone")));
            user.setObdId(StringUtil.decrypt(pro.getValue("obdId")));
            user.setPlateNumber(StringUtil.decrypt(pro.getValue("plateNumber")));
            user.setUpdatePwd(Boolean.valueOf(StringUtil.decrypt(pro.getValue("updatePwd"))));
            user.setDemo(Boolean.valueOf(StringUtil.decrypt(pro.getValue("isDemo"))));
            user.setRegistfirst(false);
        }
        return user;
    }

    /**
     * Reloads from AccountFile when nothing is cached or any cached entry has an empty user id,
     * replacing the whole list. If reading fails, for instance when nothing was ever stored, an
     * empty mutable list is cached and returned instead.
     */
    public List<AccountInfo> getAccountList(Context context) {
        boolean isEmpty = false;
        if (accountList != null) {
            for (int i = 0; i < accountList.size(); i++) {
                if (StringUtil.isEmpty(accountList.get(i).getUserId()))
                    isEmpty = true;
            }
        }
        if (accountList == null || isEmpty) {
            AccountFile acc = AccountFile.getInstance(context);
            try {
                accountList = acc.getValue();
            } catch (Exception e) {
                e.printStackTrace();
                accountList = new ArrayList<AccountInfo>();
            }
        }
        return accountList;
    }

    /**
     * Persists before caching. A failed write is only printed, and the cache is still replaced.
     */
    public void updateAccounts(List<AccountInfo> accounts, Context context) {
        updateAccountsCacheAll(accounts, context);
        accountList = accounts;
    }

    /**
     * Rewrites the cached list to storage after entries were changed in place; does nothing before
     * the list has been loaded or set.
     */
    public void cacheAccountsFresh(Context context) {
        if (accountList != null) updateAccounts(accountList, context);
    }

    private void updateAccountsCacheAll(List<AccountInfo> accounts, Context context) {
        AccountFile acc = AccountFile.getInstance(context);
        try {
            acc.setValue(accounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUser(UserInfo user, Context context) {
        updateCacheAll(user, context);
        this.user = user;
    }

    /**
     * Rewrites the cached user to Profile, which through updateCacheAll may also update and
     * rewrite the account list.
     */
    public void cacheFresh(Context context) {
        if (user != null) updateUser(user, context);
    }

    /**
     * Writes all fields with one commit each. Booleans are turned into "true" or "false" before
     * encryption so that getUser's Boolean.valueOf reads them back.
     */
    private void updateCacheAll(UserInfo user, Context context) {
        Profile pro = Profile.getInstance(context);
        pro.setValue("userId", StringUtil.encrypt(user.getUserId()));
        pro.setValue("carId", StringUtil.encrypt(user.getCarId()));
        pro.setValue("sex", StringUtil.encrypt(user.getGender()));
        pro.setValue("nickName", StringUtil.encrypt(user.getName()));
        pro.setValue("phone", StringUtil.encrypt(user.getPhone()));
        pro.setValue("type", StringUtil.encrypt(user.getType()));
        pro.setValue("logoUrl", StringUtil.encrypt(user.getLogoUrl()));
        pro.setValue("regionCode", StringUtil.encrypt(user.getRegionCode()));
        pro.setValue("friendSwitch", StringUtil.encrypt(user.getFriendSwitch()));
        pro.setValue("positionSwitch", StringUtil.encrypt(user.getPositionSwitch()));
        pro.setValue("emergencyPhone", StringUtil.encrypt(user.getEmergencyPhone()));
        pro.setValue("obdId", StringUtil.encrypt(user.getObdId()));
        pro.setValue("plateNumber", StringUtil.encrypt(user.getPlateNumber()));
        pro.setValue("updatePwd", StringUtil.encrypt(String.valueOf(user.canUpdatePwd())));
        pro.setValue("isDemo", StringUtil.encrypt(String.valueOf(user.isDemo())));
        // Demo sessions and users with a blank id leave the account list untouched.
        if (!TextUtils.isEmpty(user.getUserId()) && !user.isDemo()) {
            // getAccountList assigns the field, so the loop below can use accountList directly.
            if (accountList == null) getAccountList(context);
            boolean hadCache = false;
            // Every entry with the same id gets the current name and logo, and the list is
            // rewritten once per match; the loop does not stop at the first match.
            for (int i = 0; i < accountList.size(); i++) {
                AccountInfo info = accountList.get(i);
                if (!TextUtils.isEmpty(user.getUserId())
                        && user.getUserId().equals(info.getUserId())) {
                    hadCache = true;
                    info.setNickName(user.getName());
                    info.setLogoUrl(user.getLogoUrl());
                    cacheAccountsFresh(context);
                }
            }
            // When no entry matched, a new one is appended with the id, name and logo, then
            // persisted.
            if (!hadCache) {
                AccountInfo info = new AccountInfo();
                info.setUserId(user.getUserId());
                info.setLogoUrl(user.getLogoUrl());
                info.setNickName(user.getName());
                accountList.add(info);
                cacheAccountsFresh(context);
            }
        }
    }
}
