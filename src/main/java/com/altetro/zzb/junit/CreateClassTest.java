/*
 * Android test case that loads grade data through GradeParse.getInfo with the test context and
 * logs each GradeDic with its ClassDic list. JUnit 3 discovers only methods named test..., so
 * create runs only when called by name.
 */
package com.altetro.zzb.junit;

import android.test.AndroidTestCase;

import com.altetro.zzb.activity.createclass.GradeParse;
import com.altetro.zzb.entity.ClassDic;
import com.altetro.zzb.entity.GradeDic;
import com.altetro.zzb.utils.MyLog;

import java.util.ArrayList;

public class CreateClassTest extends AndroidTestCase {

	public void create() {
		try {
			ArrayList<GradeDic> arr = GradeParse.getInfo(getContext());
			MyLog.i(arr.size() + "");
			for (GradeDic g : arr) {
				MyLog.i(g.toString());
				MyLog.i(g.getArrs().size() + ">>");
				for (ClassDic d : g.getArrs()) {
					MyLog.i(d.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
