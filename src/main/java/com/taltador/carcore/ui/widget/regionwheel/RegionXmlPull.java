/*
 * Reads a region list from an assets XML file with a pull parser. Each region start tag becomes
 * one entity holding its code and name attributes, in document order.
 */
package com.taltador.carcore.ui.widget.regionwheel;

import android.util.Xml;

import com.taltador.carcore.app.ServerConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析assets里的地区文件，每个 &lt;region regionCode="" regionName=""/&gt; 是一个地区。
 */
public class RegionXmlPull {

	public List<RegionEntity> doParse(String fileName) {
		List<RegionEntity> list = new ArrayList<RegionEntity>();
		try {
			InputStream in = ServerConfig.assetManager.open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks every parser event until the end of the document; tags other than region are
			// skipped.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "region".equals(parser.getName())) {
					RegionEntity entity = new RegionEntity();
					// A missing attribute leaves its field null.
					entity.regionCode = parser.getAttributeValue(null, "regionCode");
					entity.regionName = parser.getAttributeValue(null, "regionName");
					list.add(entity);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
