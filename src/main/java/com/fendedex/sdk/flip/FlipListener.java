/*
 * Receives each flip frame's interpolated progress, normally from 0 to 1.
 */
package com.fendedex.sdk.flip;

//***************************************************************************
// 翻转动画进度改变监听类
//***************************************************************************
public interface FlipListener {
	public void onProgress(float progress);
}
