/*
 * Abstract contract for a share channel: setShareParams stores the Bundle and returns the channel
 * for chaining, and one share method then sends the given kind of content.
 */
package com.altetro.zzb.sharefriend.shareUtil;

import android.os.Bundle;

/**
 * 分享渠道的基类：每个渠道按分享参数分享文字、图片、图文、音乐或视频
 */
public abstract class ShareUtil {

	public abstract ShareUtil setShareParams(Bundle shareParams);

	public abstract Bundle getShareParams();

	public abstract void shareText();

	public abstract void shareImage();

	public abstract void shareImageAndText();

	public abstract void shareMusic();

	public abstract void shareVideo();
}
