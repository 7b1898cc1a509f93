/*
 * Fetches an update-description XML over HTTP and parses it with SAX into the public fields
 * curVersion, address, dateTime, upcontent, Update and isUpdate. parseUpdateXML makes one handler
 * per document and registers it as the content handler. The SAX callbacks share a CharArrayWriter:
 * startDocument creates it, startElement clears it, characters appends to it and endElement reads
 * it. Each field therefore gets the text of the element that just closed. compareVersion is a
 * separate static check that compares two version strings as floats.
 */
package com.altetro.zzb.handler;

import android.annotation.SuppressLint;

import com.altetro.zzb.activity.teacherSpeack.INet;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: SAX解析升级XML
 */
@SuppressLint("ParserError")
public class UpdateHandler extends DefaultHandler {

	public String curVersion;

	public String address;

	public int dateTime;

	public String upcontent;
	
	public String Update;
	public boolean isUpdate;

	/**
	 * Null before startDocument and after endDocument, so the callbacks only work during a parse.
	 */
	private CharArrayWriter charWrite;

	@Override
	public void startDocument() throws SAXException {
		charWrite = new CharArrayWriter();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Text arrives through characters in possibly several chunks, so it is collected here and
		// read at the end tag; clearing at each start tag keeps one element's text from running
		// into the next.
		charWrite.reset();
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		charWrite.write(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("curVersion")) {
			curVersion = charWrite.toString();
		} else if (localName.equals("address")) {
			address = charWrite.toString();
		} else if (localName.equals("dateTime")) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, which
			// aborts the whole parse.
			dateTime = Integer.parseInt(charWrite.toString());
		} else if (localName.equals("upcontent")) {
			upcontent = charWrite.toString();
		}else if (localName.equals("isUpdate")) {
			Update = charWrite.toString();
			// Only the exact text "1" sets isUpdate; "true", " 1" or a missing element leave it
			// false.
			isUpdate = "1".equals(Update);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		charWrite = null;
		super.endDocument();
	}

	public static UpdateHandler parseUpdateXML(String UPDATE_URL)
			throws HttpResponseException, ClientProtocolException,
			SocketException, UnknownHostException,
			UnsupportedEncodingException, IOException,
			ParserConfigurationException, SAXException {
		// Stays null when the response is null or empty, so callers get null rather than an empty
		// handler and must check for it.
		UpdateHandler updateHandler = null;

		String xml = INet.httpRequest(UPDATE_URL);

		// 判断是否有数据
		if (null != xml && xml.length() > 0) {

			updateHandler = new UpdateHandler();

			// 工厂方法
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// endElement matches localName, which only a namespace-aware parser fills
			spfactory.setNamespaceAware(true);
			// 解析器对象
			SAXParser saxParser = spfactory.newSAXParser();
			// 获得解析xml文件的对象
			XMLReader xmlReader = saxParser.getXMLReader();
			// 不解析外部实体
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// 设置内容处理器
			xmlReader.setContentHandler(updateHandler);
			InputSource source = new InputSource(new StringReader(xml));
			xmlReader.parse(source);
		}
		return updateHandler;
	}

	/**
	 * currentTime and lastTime are never read; only the versions decide. Both strings must parse
	 * as floats or NumberFormatException is thrown, and a null on either side gives false.
	 * Example: "1.9" against "1.10" compares 1.9 with 1.1, so no update is reported.
	 */
	public static boolean compareVersion(String currentVersion, int currentTime, String lastVersion, int lastTime) {
		boolean isUpdate = false;
		if (null != currentVersion && null != lastVersion) {
			float curVersion = Float.parseFloat(currentVersion);
			float lastestVersion = Float.parseFloat(lastVersion);
			if (curVersion >= lastestVersion) {
				isUpdate = false;
			} else {
				isUpdate = true;
			}
		}
		return isUpdate;
	}

}
