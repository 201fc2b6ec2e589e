/*
 * Implements service interfaces with dynamic proxies. Each call reads the method's @Endpoint and
 * parameter annotations, sorts the arguments into path variables, request params and a callback,
 * and passes them to HttpAssistant.request. One proxy per interface is built on first request and
 * then reused from the map; getClientProxy is synchronized so that concurrent first calls build
 * only one.
 */
package com.talvotra.android.utils.restful;

import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把服务接口的调用变成Http请求：@PathVariable 填uri，@Param 作请求参数，AsyncCallback 接收结果
 */
public class RESTfulClient {

	private static final RESTfulClient INSTANCE = new RESTfulClient();

	private final Map<Class<?>, Object> proxies = new HashMap<Class<?>, Object>();

	public static RESTfulClient getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends RESTfulClientProxy> T getClientProxy(final Class<T> iface) {
		Object proxy = proxies.get(iface);
		if (proxy == null) {
			proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if (method.getDeclaringClass() == Object.class) {
						if ("equals".equals(method.getName())) {
							// Object's methods are answered here without a request: equals and
							// hashCode by identity, and anything else with the interface name plus
							// "@proxy".
							return proxy == args[0];
						}
						return "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : iface.getName() + "@proxy";
					}
					return call(method.getAnnotation(Endpoint.class), method.getParameterAnnotations(), args);
				}
			});
			proxies.put(iface, proxy);
		}
		return (T) proxy;
	}

	private Object call(Endpoint endpoint, Annotation[][] annotations, Object[] args) {
		Map<String, Object> pathVariables = new HashMap<String, Object>();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		AsyncCallback callback = null;
		for (int i = 0; i < annotations.length; i++) {
			// The callback is an AsyncCallback argument that has no annotations; if several
			// qualify, the last one wins. args is null for a method with no arguments, but then
			// annotations is empty and the loop never reads it.
			if (args[i] instanceof AsyncCallback && annotations[i].length == 0) {
				callback = (AsyncCallback) args[i];
			}
			for (Annotation a : annotations[i]) {
				if (a instanceof PathVariable) {
					pathVariables.put(((PathVariable) a).value(), args[i]);
				} else if (a instanceof Param) {
					// The LinkedHashMap keeps declaration order, which becomes the field order of
					// the body; a repeated name keeps the later argument.
					params.put(((Param) a).value(), args[i]);
				}
			}
		}
		// The returned AsyncOperation becomes the proxy's result, so the interface method must
		// declare a type that accepts it, or be void.
		return HttpAssistant.request(endpoint, pathVariables, params, callback);
	}
}
