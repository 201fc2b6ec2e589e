package com.talvotra.android.utils.restful;

/**
 * 服务接口标记：继承它的接口由 RESTfulClient.getClientProxy 生成实现
 */
public interface RESTfulClientProxy {
}
