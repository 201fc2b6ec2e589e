// Stand-in for ShareSDK's platform: showUser answers with the account its PlatformDb holds. Where it holds none, the
// stand-in signs one in first (it has no login page): the first time it makes the account, a random user id and a name
// made from the platform's NAME and that id, and keeps it, so that signing in again after removeAccount gives the same
// account. share keeps what was shared (in shared) and completes. Answers arrive on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	/** Set by ShareSDK when it makes the platform. */
	protected String name;
	protected Context context;
	private String madeId;
	/** What was shared through this platform, oldest first. */
	public final ArrayList<ShareParams> shared = new ArrayList<ShareParams>();

	public static class ShareParams {
		public String text, title, imagePath, url, extInfo;
		public android.graphics.Bitmap imageData;
		public int shareType;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(db.getUserId());
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** The account's user; the account argument names it again when known. */
	public void showUser(String account) {
		if (!isValid())
			signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("icon", db.getUserIcon());
		answer(ACTION_USER_INFOR, res, null);
	}

	/** What the SDK's login page would do: puts the platform's account into its PlatformDb, made the first time. */
	private void signIn() {
		if (madeId == null)
			madeId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
		db.putUserId(madeId);
		db.putUserName(name + "_" + madeId);
	}

	public void share(ShareParams params) {
		shared.add(params);
		answer(ACTION_SHARE, new HashMap<String, Object>(), null);
	}

	protected void error(int action, Throwable t) {
		answer(action, null, t);
	}

	private void answer(int action, HashMap<String, Object> res, Throwable t) {
		PlatformActionListener l = listener;
		if (l != null)
			main.post(() -> {
				if (t != null)
					l.onError(this, action, t);
				else
					l.onComplete(this, action, res);
			});
	}
}
