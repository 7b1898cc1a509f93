/*
 * Lets a fragment read the current message and the note text from its host activity.
 */
package com.altetro.zzb.activity.resourceDetail;

import com.altetro.zzb.entity.EachMessage;

public interface ResourceDetailCallback {
	public EachMessage getMessage();
	public String getNote();
}
