/*
 * Public fields only; Gson nests them inside the camera's JSON.
 */
package com.mm.Api;

/**
 * 直连设备的登录参数，随摄像机的JSON描述一起交给播放组件
 */
public class LoginParam
{
	public String deviceID;
	public String ip;
	public int port;
	public String userName;
	public String password;
}
