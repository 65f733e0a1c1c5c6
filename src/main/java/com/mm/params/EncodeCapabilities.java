/*
 * Holds the main-stream and extra-stream capability arrays, each starting with one empty option.
 */
package com.mm.params;

/** 编码能力集: 主码流/辅码流 */
public class EncodeCapabilities {
	public EncodeCapOption[] mainFormat = {new EncodeCapOption()};
	public EncodeCapOption[] extraFormat = {new EncodeCapOption()};
}
