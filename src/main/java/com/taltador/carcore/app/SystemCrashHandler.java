/*
 * Writes the stack trace of an uncaught exception to a file in the app's files directory, then
 * passes the exception on to the handler that was installed before this one. init must run once
 * with a Context: it sets the file path, installs this handler and uploads any file left by an
 * earlier crash, deleting the file only when the upload reports success.
 */
package com.taltador.carcore.app;

import android.content.Context;

import com.taltador.carcore.service.ClientInfoService;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把崩溃信息写入文件，交给系统默认处理；下次启动时上传该文件，成功后删除。
 */
public class SystemCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final SystemCrashHandler instance = new SystemCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private File crashFile;

	private SystemCrashHandler() {
	}

	public static SystemCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		crashFile = new File(context.getFilesDir(), "crash.log");
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		upload();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// FileWriter without append overwrites the file, so only the latest crash is kept
			// until an upload succeeds.
			PrintWriter pw = new PrintWriter(new FileWriter(crashFile));
			pw.println(ServerConfig.PHONE_INFO);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
	}

	/** 上传上次崩溃留下的日志 */
	private void upload() {
		if (!crashFile.exists()) return;
		RESTfulClient.getInstance().getClientProxy(ClientInfoService.class).uploadDebugErrorFile("carcore",
				ServerConfig.CURRENT_VERSION, ServerConfig.MACHINE_TYPE_ANDROID, "crash", crashFile, new AsyncCallback() {
					public void success(Object result, Object callbackParam) {
						crashFile.delete();
					}

					// A failed upload leaves the file in place, so it is sent again on the next
					// init.
					public void error(Exception e, Object callbackParam) {
					}
				});
	}
}
