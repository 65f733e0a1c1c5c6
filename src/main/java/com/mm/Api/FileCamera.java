/*
 * The private file path has only a setter. Gson still writes it into the JSON, because Gson reads
 * fields directly.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * 本地录像文件摄像机
 */
public class FileCamera extends Camera
{
	private String filePath;

	public FileCamera()
	{
		className = "FileCamera";
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	@Override
	public String toJsonString()
	{
		return new Gson().toJson(this, this.getClass());
	}
}
