/*
 * Supplies a layout animation controller for view groups: each child fades from opaque to
 * transparent with an accelerating curve while sliding up into place over 200 ms, and children
 * start in normal order.
 */
package com.garrilor.android.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationControllerUtils {
	
	
	/**
	 * Builds a new controller on each call. The set's duration is its longest child's, 200 ms, so
	 * a delay of 0.5 starts child n at n × 100 ms. The 700 is an absolute pixel offset, so each
	 * child rises from 700 px below its final place.
	 */
	public static LayoutAnimationController getAnimationController(){
		//实例化AnimationSet对象，子动画共享插补器
		AnimationSet animationSet = new AnimationSet(true);  
		//创建一个从不透明到透明的(1.0到0.0)的渐变动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f); 
		//设置一个加速的Interpolator插补变速器
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		//设置动画时的时间
		alphaAnimation.setDuration(200); 
		//将渐变动画加入动画集合
		animationSet.addAnimation(alphaAnimation); 
		
		//创建一个TranslateAnimation平移动画，Y轴从700移动到0
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 700, 0); 
		//设置动画时的时间，单位为毫秒
		translateAnimation.setDuration(200); 
		//将平移动画translateAnimation加入动画集合animationSet
		animationSet.addAnimation(translateAnimation); 
		
		//创建一个缩放动画并设置时长，未加入动画集合
		new ScaleAnimation(5.0f, 0.0f, 2.0f, 0.0f).setDuration(300);
				
		//实例化LayoutAnimationController对象
		LayoutAnimationController controller = new LayoutAnimationController(animationSet,0.5f);  
		//设置子View出现的顺序
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL); 
		
		return controller;
		
	}

}
