/*
 * A hook that rewrites an endpoint uri template before expansion.
 */
package com.talvotra.android.utils.restful;

import java.util.Map;

/**
 * 全局uri处理：每次请求前调用，可向 pathVariables 放入值，返回值作为uri模板
 */
public interface HandlerUri {

	String handler(String uri, Map<String, Object> pathVariables);
}
