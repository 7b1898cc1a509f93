/*
 * Reads the grade XML resource with a pull parser into a list of school types, each holding the
 * grades nested under it. A SchoolType start tag opens a GradeDic and a new grade list. Each grade
 * start tag builds a ClassDic from its gbId, name and value attributes, which is added to the list
 * at its end tag. The SchoolType end tag attaches the list and adds the type to the result.
 */
package com.altetro.zzb.activity.createclass;

import android.content.Context;
import android.content.res.Resources;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ClassDic;
import com.altetro.zzb.entity.GradeDic;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class GradeParse {
	public static ArrayList<GradeDic> getInfo(Context context) throws Exception {
		
		ArrayList<GradeDic> gradelist = null;
		ArrayList<ClassDic> classes = null;
		
		Resources res = context.getResources();
		
		//pull解析器
		XmlPullParser parser = res.getXml(R.xml.grade);
		parser.next();
		int type = parser.getEventType();
		GradeDic gd = null;
		ClassDic cd = null;
		
		while (XmlPullParser.END_DOCUMENT != type) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				gradelist = new ArrayList<GradeDic>();
				break;
			case XmlPullParser.START_TAG:
				//标签名
				String name = parser.getName();
				if ("SchoolType".equalsIgnoreCase(name)) {
					gd = new GradeDic();
					classes = new ArrayList<ClassDic>();
					gd.setId(parser.getAttributeValue(null, "id"));
					gd.setName(parser.getAttributeValue(null, "name"));
				}
				// Grade tags outside a SchoolType are ignored because gd is null there; tag names
				// are matched without regard to case.
				if (gd != null) {
					if("grade".equalsIgnoreCase(name)){
						cd = new ClassDic();
						cd.setGbId(parser.getAttributeValue(null, "gbId"));
						cd.setName(parser.getAttributeValue(null, "name"));
						cd.setValue(parser.getAttributeValue(null, "value"));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("SchoolType".equalsIgnoreCase(parser.getName()) && null!=gd) {
					gd.setArrs(classes);
					gradelist.add(gd);
					classes = null;
					gd = null;
				} else if("grade".equalsIgnoreCase(parser.getName()) && null!=cd) {
					classes.add(cd);
					cd = null;
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return gradelist;
	}

}
