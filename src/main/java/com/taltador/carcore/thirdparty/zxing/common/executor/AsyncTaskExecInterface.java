/*
 * Abstraction over how an AsyncTask is started with its typed arguments.
 */
package com.taltador.carcore.thirdparty.zxing.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
