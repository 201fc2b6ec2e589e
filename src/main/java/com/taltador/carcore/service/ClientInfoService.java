/*
 * Declares one multipart upload of an error file. The annotation's URI braces name the four
 * @PathVariable arguments, and the file is bound under the part name "upload". No argument
 * supplies {token}.
 */
package com.taltador.carcore.service;

import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.RESTfulClientProxy;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

import java.io.File;

public interface ClientInfoService extends RESTfulClientProxy{
	
	@Endpoint(method = HttpMethod.MultipartPOST, uri = "/errors/{projectName}/{versionNum}/{type}/{extInfo}/upload?token={token}")
	
	public AsyncOperation uploadDebugErrorFile(@PathVariable("projectName")String projectName, @PathVariable("versionNum")String versionNum,
			@PathVariable("type")String type, @PathVariable("extInfo")String extInfo, @Param("upload") File file,AsyncCallback callback);
	
	

}
