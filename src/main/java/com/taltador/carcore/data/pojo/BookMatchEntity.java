/*
 * Holds one address book contact matched against a user: a name, a number, a user id and a friend
 * flag, all set through plain accessors. friend is false and the strings are null until set.
 */
package com.taltador.carcore.data.pojo;

/**
 * 通讯录匹配结果; nameInBook 取自本机通讯录
 */
public class BookMatchEntity {

	private String nameInBook;
	private String phoneNum;
	private String userId;
	private boolean friend;

	public String getNameInBook() {
		return nameInBook;
	}

	public void setNameInBook(String nameInBook) {
		this.nameInBook = nameInBook;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
