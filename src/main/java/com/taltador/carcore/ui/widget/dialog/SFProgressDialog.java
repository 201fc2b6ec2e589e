/*
 * Shows a modal progress spinner whose image drawable must be an AnimationDrawable. The animation
 * starts on every show and stops on dismiss or cancel. The field is then reset, so the next show
 * reads the drawable again.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.taltador.carcore.R;

public class SFProgressDialog extends Dialog {
	private ImageView ivProgress;
	private AnimationDrawable anim;

	public SFProgressDialog(Context context) {
		super(context, R.style.sfProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		ivProgress = (ImageView) this.findViewById(R.id.ivProgress);
		anim = (AnimationDrawable) ivProgress.getDrawable();

		// Dismiss and cancel both stop the animation so it does not keep running while hidden.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				stopAnim();
			}
		});

		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				stopAnim();
			}
		});

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// anim is null after any earlier dismiss or cancel, because stopAnim clears it.
				if (anim == null) {
					anim = (AnimationDrawable) ivProgress.getDrawable();
				}
				if (anim != null) {
					anim.start();
				}
			}
		});
	}

	private void stopAnim() {
		if (anim != null) {
			if (anim.isRunning()) {
				anim.stop();
			}
			// Once cleared, a later show of the same instance fetches it again in onShow,
			// because onCreate runs only once.
			anim = null;
		}
	}
}
