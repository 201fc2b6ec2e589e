/*
 * Holds one recommended app as five text values set through plain accessors, all null until set.
 * androidUrl and logoUrl are stored exactly as given, without validation.
 */
package com.taltador.carcore.data.pojo;

/**
 * 推荐应用
 */
public class RecommendAppInfo {

	private String galleryId;
	private String name;
	private String androidUrl;
	private String logoUrl;
	private String description;

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
