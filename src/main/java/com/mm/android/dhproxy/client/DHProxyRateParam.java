package com.mm.android.dhproxy.client;

/**
 * 代理端口速率查询的输出参数，由DHProxyClient.QueryRate在本地层填写
 */
public class DHProxyRateParam {
}
