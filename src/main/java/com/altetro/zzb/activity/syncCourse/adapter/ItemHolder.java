/*
 * Caches the single TextView of a list row so getView can skip findViewById when a row is reused.
 */
package com.altetro.zzb.activity.syncCourse.adapter;

import android.widget.TextView;

public class ItemHolder {
	TextView txtItem;
}
