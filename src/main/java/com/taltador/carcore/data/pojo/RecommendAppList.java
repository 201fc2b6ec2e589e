/*
 * Builds a single-page list of recommended apps from a response. parse runs the inherited
 * basicParse, then turns each object in the result body into a RecommendAppInfo, adding a scheme
 * to bare Android links.
 */
package com.taltador.carcore.data.pojo;

import com.taltador.carcore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class RecommendAppList extends BaseListResponse {
	private static final long serialVersionUID = 2552768156969762603L;
	private List<RecommendAppInfo> recommendAppInfo;

	public List<RecommendAppInfo> getRecommendAppInfo() {
		return recommendAppInfo;
	}

	public void setRecommendAppInfo(List<RecommendAppInfo> recommendAppInfo) {
		this.recommendAppInfo = recommendAppInfo;
	}

	public RecommendAppList() {
		super();
	}

	public RecommendAppList(Object result) {
		super();
		parse(result);
	}

	@Override
	public RecommendAppList parse(Object result) {
		JSONObject jObj = (JSONObject) result;

		// Runs before parseData, which takes its items from getResultBody().
		basicParse(jObj);

		parseData(jObj);
		return this;
	}

	private void parseData(JSONObject jObj) {
		recommendAppInfo = new ArrayList<RecommendAppInfo>();
		

		if (getResultBody() != null) {
			if (getResultBody().size() > 0) {
				for (Object o : getResultBody()) {
					JSONObject ob = (JSONObject) o;
					RecommendAppInfo info = new RecommendAppInfo();
					parseFriend(info, ob);
					recommendAppInfo.add(info);
				}
			}
			
		}

		// Paging is fixed to one page holding every item: three apps give currentPage 1,
		// totalCount 3 and totalPage 1, while a null or empty body gives totalCount 0.
		setCurrentPage(1);
		setTotalCount(recommendAppInfo.size());
		setTotalPage(1);
	}

	private void parseFriend(RecommendAppInfo info, JSONObject jObj) {
		info.setGalleryId(getStringValue("galleryId", jObj));
		info.setName(getStringValue("name", jObj));
		info.setAndroidUrl(getStringValue("androidUrl", jObj));
		if (!StringUtil.isEmpty(info.getAndroidUrl())) {
			if (!info.getAndroidUrl().startsWith("http")) {
				info.setAndroidUrl("http://" + info.getAndroidUrl());
			}
		}
		info.setLogoUrl(getStringValue("logoUrl", jObj));
		info.setDescription(getStringValue("description", jObj));
	}
}
