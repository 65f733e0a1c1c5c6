/*
 * Abstract base for camera descriptions that carries a className tag, a low-memory flag and a JSON
 * serialization method.
 */
package com.mm.Api;

public abstract class Camera
{
	protected String className;
	private boolean useMiniMemory = false;

	public boolean isUseMiniMemory()
	{
		return useMiniMemory;
	}

	public abstract String toJsonString();

	public void setUseMiniMemory(boolean useMiniMemory)
	{
		this.useMiniMemory = useMiniMemory;
	}

}
