// Stand-in for ShareSDK's account store of a platform. It holds an account only once one is put there (no sign-in
// service answers here): put the user id, name and icon with the setters.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId, userName, userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void putUserId(String userId) {
		this.userId = userId;
	}

	public void putUserName(String userName) {
		this.userName = userName;
	}

	public void putUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	void removeAccount() {
		userId = userName = userIcon = null;
	}
}
