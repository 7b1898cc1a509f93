package com.altetro.zzb.utils;

import android.graphics.Bitmap;

/** 
 * 回调接口
 */
public interface ImageLoadCallBack {
	/**返回Bitmap */
	public void getBiamap(Bitmap biamp);
}
