/*
 * Parses a JSON array string of comments into CommentsInfo objects, each with content, logo url,
 * display time and nickname. It uses the org.json classes, not the minidev ones the response
 * classes use. The String constructor stores the parsed list on the new object, while each item in
 * it keeps a null list.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsInfo implements Serializable {
	private static final long serialVersionUID = -6965253198199907310L;
	String content;
	String displayTime;
	String nickName;
	String logoUrl;
	List<CommentsInfo> list;

	public List<CommentsInfo> getCommentsList() {
		return list;
	}

	public void setCommentsList(List<CommentsInfo> list) {
		this.list = list;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public CommentsInfo() {

	}

	public CommentsInfo(String results) {
		setCommentsList(panser(results));

	}

	public List<CommentsInfo> panser(String results) {
		List<CommentsInfo> commentlist = new ArrayList<CommentsInfo>();
		JSONArray array;
		// Any JSONException, from bad text or a missing key in any element, is printed and stops
		// the loop. The returned list then holds the entries parsed before the error, and it is
		// always a list, never null.
		try {
			array = new JSONArray(results);
			for (int j = 0; j < array.length(); j++) {
				JSONObject object = array.getJSONObject(j);
				CommentsInfo commentInfo = new CommentsInfo();
				commentInfo.setContent(object.getString("content"));
				commentInfo.setLogoUrl(object.getString("logoUrl"));
				commentInfo.setDisplayTime(object.getString("displayTime"));
				commentInfo.setNickName(object.getString("nickName"));
				commentlist.add(commentInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return commentlist;
	}
}
