/*
 * Holds one entry of a grouped friend list: friend id, nickname, logo, friendship id, plus
 * groupKey and nameIndex used for grouping. isGroup flags group entries. Nothing is parsed here;
 * every value arrives through setters.
 */
package com.taltador.carcore.data.pojo;

public class GroupFriendInfo {
	private String groupKey;
	private String nameIndex;
	private String friendId;
	private String nickName;
	private String logoUrl;
	private String friendshipId;
	private boolean isGroup;
	/**
	 * Starts false and changes only through setChangeNext. isGroup also starts false, by Java's
	 * default for boolean fields.
	 */
	private boolean changeNext = false;
	
	
	public boolean isChangeNext() {
		return changeNext;
	}

	public void setChangeNext(boolean changeNext) {
		this.changeNext = changeNext;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getNameIndex() {
		return nameIndex;
	}

	public void setNameIndex(String nameIndex) {
		this.nameIndex = nameIndex;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getFriendshipId() {
		return friendshipId;
	}

	public void setFriendshipId(String friendshipId) {
		this.friendshipId = friendshipId;
	}

	
}
