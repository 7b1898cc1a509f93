package com.altetro.zzb.utils;

import android.util.Xml;

import com.altetro.zzb.entity.UpdateInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析升级信息：<info><version/><description/><url/><splash/></info>
 */
public class UpdateInfoParser {

	public static UpdateInfo getUpdateInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		UpdateInfo info = new UpdateInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("version".equals(name)) {
					info.setVersion(parser.nextText());
				} else if ("description".equals(name)) {
					info.setDescription(parser.nextText());
				} else if ("url".equals(name)) {
					info.setUrl(parser.nextText());
				} else if ("splash".equals(name)) {
					info.setSplash(parser.nextText());
				}
			}
			type = parser.next();
		}
		return info;
	}
}
