/*
 * Callback receiving one int size value as a download progresses.
 */
package com.altetro.zzb.utils;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
