package com.talvotra.android.utils.restful;

/**
 * 接口Http方法；MultipartPOST 以 multipart/form-data 上传文件
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE, MultipartPOST
}
