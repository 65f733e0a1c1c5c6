/*
 * SAX handler that builds a list of AppInfo from the version XML. Each Application element starts
 * an AppInfo that is added to the list when the element closes. System and Version elements fill
 * its fields, and Package elements attach a new Package to it. Market elements add a name to the
 * current package's market list. Each start tag's attributes are copied into a temporary map for
 * lookup, and elements outside an open Application or Package are ignored.
 */
package com.mm.buss.versioncontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionHandler extends DefaultHandler {

	// xml node name
	private static final String APPLICATION = "Application";
	private static final String SYSTEM = "System";
	private static final String VERSION = "Version";
	private static final String PACKGER = "Package";
	private static final String MARKET = "Market";
	// attribute
	private static final String NAME = "name";
	private static final String OS = "os";
	private static final String HARDWARE = "hardware";
	private static final String CUR_VER = "cur_ver";
	private static final String INTERAL_VER = "interal_ver";
	private static final String TYPE = "type";
	private static final String URL = "url";

	// the current node attribute 
	private HashMap<String, String> mTempMap = null;
	// the current application node
	private AppInfo mCurAppInfoNode = null;
	// the current package node
	private Package mCurPackage = null;
	// app info list
	private List<AppInfo> mAppInfos = null;

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException 
	{}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {

		// The attribute map is needed only within startElement.
		mTempMap = null;
		if (qName.equals(APPLICATION)) {
			mAppInfos.add(mCurAppInfoNode);
			mCurAppInfoNode = null;
		}
		else if (qName.equals(PACKGER)) {
			mCurPackage = null;
		}

		super.endElement(uri, localName, qName);
	}

	public List<AppInfo> getList()
	{
		return mAppInfos;
	}

	@Override
	public void startDocument() throws SAXException 
	{
		// Reset at each document start, so getList returns null before any parse.
		mAppInfos = new ArrayList<AppInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException 
	{
		mTempMap = new HashMap<String, String>();
		if (attributes != null && mTempMap != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				// Keyed by qualified attribute name.
				mTempMap.put(attributes.getQName(i), attributes.getValue(i)); 
			}
		}

		if (qName.equals(APPLICATION)) {
			mCurAppInfoNode = new AppInfo();
			mCurAppInfoNode.setName(mTempMap.get(NAME));
		}
		else if (qName.equals(SYSTEM)) {
			if (mCurAppInfoNode != null) {
				mCurAppInfoNode.setSystem(mTempMap.get(OS));
				mCurAppInfoNode.setHardWare(mTempMap.get(HARDWARE));
			}
		}
		else if (qName.equals(VERSION)) {
			if (mCurAppInfoNode != null) {
				mCurAppInfoNode.setCurVer(mTempMap.get(CUR_VER));
				// interal_ver="25" gives 25; a missing or non-numeric value throws
				// NumberFormatException and stops the parse.
				mCurAppInfoNode.setInteralVer(Integer.valueOf(mTempMap.get(INTERAL_VER)));
			}
		}
		else if (qName.equals(PACKGER)) {
			if (mCurAppInfoNode != null) {
				mCurPackage = new Package();
				mCurPackage.setmType(mTempMap.get(TYPE));
				mCurPackage.setmURL(mTempMap.get(URL));
				mCurAppInfoNode.getPackages().add(mCurPackage);
			}

		}
		else if (qName.equals(MARKET)) {
			if (mCurPackage != null) {
				// Takes the Market's name attribute, so one package can list several markets.
				mCurPackage.getmMarkets().add(mTempMap.get(NAME));
			}
		}
	}
}
