/*
 * Holds a three-part version number and compares it with another. The string constructor fills the
 * parts from dotted text, compare orders two versions part by part, and isLargerThan turns that
 * result into a boolean.
 */
package com.taltador.carcore.util;

/**
 * 版本管理实体
 * @category Model
 * @category 版本管理实体
 */
public class VersionInfo {
	private int largeVersion;
	private int middleVersion;
	private int smallVersion;

	public VersionInfo() {
	}

	public VersionInfo(String strVersion) {
		// Needs at least three dot-separated numbers, so "2.10.3" gives 2, 10 and 3. Extra parts
		// are ignored, fewer parts throw ArrayIndexOutOfBoundsException and non-numeric parts
		// throw NumberFormatException.
		String[] arrayVer = strVersion.split("\\.");
		this.largeVersion = Integer.parseInt(arrayVer[0]);
		this.middleVersion = Integer.parseInt(arrayVer[1]);
		this.smallVersion = Integer.parseInt(arrayVer[2]);
	}

	public int compare(VersionInfo version) {
		// Returns 1 when this version is equal to or newer than the other, and -1 otherwise,
		// including for null: 1.2.3 against 1.2.3 gives 1, and against 1.3.0 gives -1.
		int largeVer = -1;
		if (version != null) {
			int otherLargeVersion = version.largeVersion;
			int otherMiddleVersion = version.middleVersion;
			int otherSmallVersion = version.smallVersion;
			if (this.largeVersion > otherLargeVersion)
				largeVer = 1;
			else if (this.largeVersion == otherLargeVersion) {
				if (this.middleVersion > otherMiddleVersion)
					largeVer = 1;
				else if (this.middleVersion == otherMiddleVersion
						&& this.smallVersion >= otherSmallVersion)
					largeVer = 1;
			}
		}
		return largeVer;
	}

	/**
	 * 是否最新版本
	 * @param version
	 * @return true 是 false (不是) 
	 */
	public boolean isLargerThan(VersionInfo version) {
		boolean flag = false;
		int result = compare(version);
		// Since compare yields only 1 or -1, this is true for equal versions as well as newer
		// ones.
		if (result > -1) {
			flag = true;
		}
		return flag;
	}

	/**
	 *  最新主版本
	 * @return
	 */
	public int getLargeVersion() {
		return largeVersion;
	}

	public void setLargeVersion(int largeVersion) {
		this.largeVersion = largeVersion;
	}

	public int getMiddleVersion() {
		return middleVersion;
	}

	public void setMiddleVersion(int middleVersion) {
		this.middleVersion = middleVersion;
	}

	public int getSmallVersion() {
		return smallVersion;
	}

	public void setSmallVersion(int smallVersion) {
		this.smallVersion = smallVersion;
	}
}
