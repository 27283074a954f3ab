/*
 * Turns the camera's XML file listing into FileBean objects with a pull parser. A File start tag
 * opens a bean and its child tags fill the fields. The File end tag keeps the bean unless its path
 * is missing or contains the trash suffix.
 */
package com.welnorel.jf360camera.model;

import android.util.Xml;

import com.welnorel.jf360camera.model.entity.FileBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FileXmlHelper {
	public List<FileBean> parseFileBean(String xml) {
		XmlPullParser xmlParser = Xml.newPullParser();
		// Stays null if parsing fails before the document start, so callers can get null instead
		// of an empty list.
		List<FileBean> datas = null;
		try {
			FileBean file = null;
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
			xmlParser.setInput(is, "utf-8");
			int evtType = xmlParser.getEventType();
			// An exception midway ends the loop, and the beans collected so far are returned.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					datas = new ArrayList<FileBean>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("File")) {
						file = new FileBean();
					} else if (xmlParser.getName().equals("NAME")) {
						file.setName(xmlParser.nextText());
					} else if (xmlParser.getName().equals("FPATH")) {
						file.setFpath(xmlParser.nextText(), true, false);
					} else if (xmlParser.getName().equals("SIZE")) {
						file.setSize(xmlParser.nextText());
					} else if (xmlParser.getName().equals("TIMECODE")) {
						file.setTimecode(xmlParser.nextText());
					} else if (xmlParser.getName().equals("TIME")) {
						file.setTime(xmlParser.nextText());
					} else if (xmlParser.getName().equals("ATTR")) {
						file.setAttr(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlParser.getName().equals("File")) {
						// A missing path is treated as the trash suffix, so such entries are
						// dropped too.
						String path = file.getPath() == null ? Conf.Cmaera.TMP_SUFFIX
								: file.getPath();
						if (path.indexOf(Conf.Cmaera.TMP_SUFFIX) == -1)
							datas.add(file);
						file = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

}
