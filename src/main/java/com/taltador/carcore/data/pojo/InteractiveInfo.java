/*
 * Keeps praise and comment state in static fields, so all instances and callers share one set of
 * values. parse reads praise, praiseInfo, praiseCount and commentCount from a JSON string using
 * org.json, unlike the neighbouring classes, which use json-smart objects.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private static boolean praise;
	private static String praiseInfo;
	private static int praiseCount;
	private static int commentCount;
	/**
	 * A shared instance that can be replaced through setmInterInfo. Because every field is static,
	 * replacing it does not change what any getter returns.
	 */
	public static InteractiveInfo mInterInfo = new InteractiveInfo();
	
	public static InteractiveInfo getmInterInfo() {
		return mInterInfo;
	}

	public static void setmInterInfo(InteractiveInfo mInterInfo) {
		InteractiveInfo.mInterInfo = mInterInfo;
	}

	public static boolean isPraise() {
		return praise;
	}

	public static void setPraise(boolean praise) {
		InteractiveInfo.praise = praise;
	}

	public static String getPraiseInfo() {
		return praiseInfo;
	}

	public static void setPraiseInfo(String praiseInfo) {
		InteractiveInfo.praiseInfo = praiseInfo;
	}

	public static int getPraiseCount() {
		return praiseCount;
	}

	public static void setPraiseCount(int praiseCount) {
		InteractiveInfo.praiseCount = praiseCount;
	}

	public static int getCommentCount() {
		return commentCount;
	}

	public static void setCommentCount(int commentCount) {
		InteractiveInfo.commentCount = commentCount;
	}

	public static void parse(String result) {
		// The values are set one at a time. If a later key is missing or has the wrong type, the
		// JSONException is caught and printed; fields set before it keep their new values and the
		// rest keep their old ones.
		try {
			JSONObject object = new JSONObject(result);
			boolean isPraise = object.getBoolean("praise");
			setPraise(isPraise);
			String praiseInfo = object.getString("praiseInfo");
			setPraiseInfo(praiseInfo);
			int praiseCount = object.getInt("praiseCount");
			setPraiseCount(praiseCount);
			int commentCount = object.getInt("commentCount");
			setCommentCount(commentCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
