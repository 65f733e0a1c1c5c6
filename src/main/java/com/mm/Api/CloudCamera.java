/*
 * Describes a cloud recording source by its m3uUrl, slice prefix, decryption key and needDecrypt
 * flag. The constructor sets className to CloudCamera, and toJsonString serializes through Gson
 * with the runtime class, so the output carries that tag and the inherited useMiniMemory flag
 * along with the four fields.
 */
package com.mm.Api;

import com.google.gson.Gson;

public class CloudCamera extends Camera
{
	private String m3uUrl;
	private String slicePrefix;
	private String decryptKey;
	private boolean needDecrypt;

	public CloudCamera(String m3uUrl, String slicePrefix, String decryptKey, boolean needDecrypt)
	{
		this.m3uUrl = m3uUrl;
		this.slicePrefix = slicePrefix;
		this.decryptKey = decryptKey;
		this.needDecrypt = needDecrypt;
		className = "CloudCamera";
	}

	public String getDecryptKey()
	{
		return decryptKey;
	}

	public String getM3u8Url()
	{
		return m3uUrl;
	}

	public boolean getNeedDecrypt()
	{
		return needDecrypt;
	}

	public String getSlicePrefix()
	{
		return slicePrefix;
	}

	public void setDecryptKey(String decryptKey)
	{
		this.decryptKey = decryptKey;
	}

	public void setM3u8Url(String m3uUrl)
	{
		this.m3uUrl = m3uUrl;
	}

	public void setNeedDecrypy(boolean needDecrypy)
	{
		this.needDecrypt = needDecrypy;
	}

	public void setSlicePrefix(String slicePrefix)
	{
		this.slicePrefix = slicePrefix;
	}

	@Override
	public String toJsonString()
	{
		return new Gson().toJson(this, this.getClass());
	}

	@Override
	public String toString()
	{
		// Only m3uUrl is shown, under the label filePath.
		return "ClouldCamera [filePath=" + m3uUrl + "]";
	}

}
