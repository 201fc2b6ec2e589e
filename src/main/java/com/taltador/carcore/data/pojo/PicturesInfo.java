/*
 * Parses JSON array text with org.json into a list of picture entries, each holding a full-size
 * image URL and a small image URL.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态中的图片. 与 CommentsInfo 一样解析JSON数组文本.
 */
public class PicturesInfo implements Serializable {

	private static final long serialVersionUID = 7305464747235938445L;

	private String logoUrl;
	private String smallLogoUrl;

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getSmallLogoUrl() {
		return smallLogoUrl;
	}

	/**
	 * 从不返回null; 文本不是JSON数组时返回空列表, 出错时返回已解析的部分
	 */
	public ArrayList<PicturesInfo> panserPictures(String results) {
		ArrayList<PicturesInfo> list = new ArrayList<PicturesInfo>();
		try {
			JSONArray array = new JSONArray(results);
			for (int j = 0; j < array.length(); j++) {
				JSONObject object = array.getJSONObject(j);
				PicturesInfo info = new PicturesInfo();
				info.logoUrl = object.getString("logoUrl");
				info.smallLogoUrl = object.getString("smallLogoUrl");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
