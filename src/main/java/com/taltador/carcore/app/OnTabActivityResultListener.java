/*
 * Callback that hands an activity result, with its request code, result code and data, to a
 * receiver.
 */
package com.taltador.carcore.app;

import android.content.Intent;

 /**
  * 为TAB的startActivityForResult定义的
  *
  */
public interface OnTabActivityResultListener {

	void onTabActivityResult(int requestCode, int resultCode, Intent data);

}
