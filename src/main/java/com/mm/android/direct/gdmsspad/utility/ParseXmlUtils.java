/*
 * Reads the bundled raw config resource into the shared OEMConfig, and forwards main menu parsing
 * to UIUtility. parseConfigXml registers android.sax listeners per element path before parsing.
 * The text of each known switch under <config> goes to OEMConfig.setValue by name. Each
 * <demoDevices>/<device> is built field by field and appended to the demo device list. Any parse
 * or conversion failure is rethrown unchecked.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.db.Device;

import org.xml.sax.Attributes;

import java.util.List;
import java.util.Map;

public class ParseXmlUtils {
	/** raw/config中<config>下的开关项 */
	private static final String[] CONFIG_ITEMS = { "identifier", "isIdentifier", "isSkipCheckPirate", "oemString",
			"enableFlurry", "flurryKey", "sender_ID", "hasDahuaDDNS", "isBaseVersion", "isNeedSimulatePush" };

	/** 主菜单项: raw/menu_listitems中且在raw/version_config的<items>里的 */
	public static List<Map<String, Object>> parseDemosXml(Context context) {
		return UIUtility.parseDemosXml(context);
	}

	/** 读raw/config到OEMConfig: 开关项及<demoDevices>下的演示设备 */
	public static void parseConfigXml(Context context) {
		final OEMConfig config = OEMConfig.instance();
		// Cleared first, so a second call replaces the demo devices rather than appending
		// duplicates.
		config.getDemoDevices().clear();
		RootElement root = new RootElement("config");
		// Only these names directly under <config> are read; other elements there are ignored.
		for (final String name : CONFIG_ITEMS) {
			root.getChild(name).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					config.setValue(name, body);
				}
			});
		}

		// One-element holder so the anonymous listeners can share the device being built. The
		// start listener creates it, the end listener appends it, and the child fields in between
		// are set on that same object.
		final Device[] current = new Device[1];
		Element device = root.getChild("demoDevices").getChild("device");
		device.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				current[0] = new Device();
			}
		});
		device.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				config.getDemoDevices().add(current[0]);
			}
		});
		device.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current[0].setDeviceName(body);
			}
		});
		device.getChild("ip").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current[0].setIp(body);
			}
		});
		device.getChild("port").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current[0].setPort(body);
			}
		});
		device.getChild("username").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current[0].setUserName(body);
			}
		});
		device.getChild("password").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current[0].setPassWord(body);
			}
		});
		device.getChild("channelcount").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Trimmed before parsing, so whitespace around the number is accepted. A
				// non-numeric value throws and ends the parse through the catch below.
				current[0].setChannelCount(Integer.parseInt(body.trim()));
			}
		});
		device.getChild("devicetype").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current[0].setDeviceType(Integer.parseInt(body.trim()));
			}
		});

		try {
			Xml.parse(context.getResources().openRawResource(R.raw.config), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			// Wraps every failure, including I/O errors and malformed XML, as an unchecked
			// exception. Values and devices read before the failure stay in OEMConfig.
			throw new RuntimeException(e);
		}
	}
}
