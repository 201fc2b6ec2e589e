/*
 * Builds a single-page friend list from a response. parse runs the inherited basicParse, then maps
 * each object of the result body to a GroupFriendInfo with six string fields.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class ShareFriendsInfo extends BaseListResponse {
	private static final long serialVersionUID = 2552768156969762603L;
	private List<GroupFriendInfo> friends;

	public List<GroupFriendInfo> getFriends() {
		return friends;
	}

	public void setFriends(List<GroupFriendInfo> friends) {
		this.friends = friends;
	}

	public ShareFriendsInfo() {
		super();
	}

	public ShareFriendsInfo(Object result) {
		super();
		parse(result);
	}

	@Override
	public ShareFriendsInfo parse(Object result) {
		JSONObject jObj = (JSONObject) result;

		basicParse(jObj);

		parseData(jObj);
		return this;
	}

	private void parseData(JSONObject jObj) {
		// A fresh list on each parse drops the friends from any earlier parse.
		friends = new ArrayList<GroupFriendInfo>();
		if (getResultBody() != null) {
			if (getResultBody().size() > 0) {
				for (Object o : getResultBody()) {
					JSONObject ob = (JSONObject) o;
					GroupFriendInfo info = new GroupFriendInfo();
					parseFriend(info, ob);

					friends.add(info);
				}
			}
		}

		// One page always holds all friends, so totalCount equals friends.size(), which is 0 for a
		// null or empty body.
		setCurrentPage(1);
		setTotalCount(friends.size());
		setTotalPage(1);
	}

	private void parseFriend(GroupFriendInfo info, JSONObject jObj) {

		info.setFriendId(getStringValue("friendId", jObj));
		info.setNickName(getStringValue("nickName", jObj));
		info.setLogoUrl(getStringValue("logoUrl", jObj));
		info.setGroupKey(getStringValue("groupKey", jObj));
		// The JSON key "pinyinAbbr" fills nameIndex; the names differ, so renaming either side
		// breaks the mapping.
		info.setNameIndex(getStringValue("pinyinAbbr", jObj));
		info.setFriendshipId(getStringValue("friendshipId", jObj));
	}
}
