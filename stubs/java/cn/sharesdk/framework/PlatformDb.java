// Stand-in for ShareSDK's account store of a platform. It holds the account that its Platform signed in (see
// Platform.showUser) or one put there with the setters, until removeAccount; no icon is ever held.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId, userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return null;
	}

	public void putUserId(String userId) {
		this.userId = userId;
	}

	public void putUserName(String userName) {
		this.userName = userName;
	}

	void removeAccount() {
		userId = userName = null;
	}
}
