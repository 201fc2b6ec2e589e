/*
 * Supplies 500 ms slide animations for bars at the top or bottom of a screen, moving only on the Y
 * axis by multiples of the animated view's own height. The hide variants start at the resting
 * position and end one height away. The show variants run the same path in reverse, so a matching
 * pair slides a view out and back along one line; each call returns a new instance.
 */
package com.taltador.carcore.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelp {
	
    /**
     * 顶部动画
     * @return
     */
    public static TranslateAnimation getTopToHide(){
        
        // Y goes from 0 to -1 of the view's height, so the view slides up until it sits fully
        // above its start.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        mHiddenAction.setDuration(500);
        
        return mHiddenAction;
    }
        
    public static TranslateAnimation getTopToShow(){
        
        // Starts one full height above and ends at the resting position.
        TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        
        return mShowAction;
    }
        
    /**
     * 底部动画
     * @return
     */
    public static TranslateAnimation getBottomToHide(){
        
        // Ends one height below its start, sliding the view down out of place.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        
        return mHiddenAction;
    }
        
    public static TranslateAnimation getBottomToShow(){
        
        TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);

        mShowAction.setDuration(500);
        return mShowAction;
    }
    
}
