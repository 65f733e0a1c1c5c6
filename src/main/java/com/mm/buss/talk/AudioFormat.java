/*
 * Value object describing one audio format by encoding, sample rate and bits per sample. It can be
 * built from explicit values or copied from the SDK's talk decode info, and it compares and prints
 * by those three fields.
 */
package com.mm.buss.talk;

import com.company.NetSDK.SDKDEV_TALKDECODE_INFO;

public class AudioFormat {
	
	/** PCM编码 */
    public static final int AT_ENCODE_FORMAT_PCM = 1;
	/** G.711a编码 */
    public static final int AT_ENCODE_FORMAT_G711A = 2;
	/** G.711u编码 */
    public static final int AT_ENCODE_FORMAT_G711U = 4;
	
	/** 音频编码格式 */
	public int nEncodeType;
	
	/** 8000码流 */
    public static final int AT_BITRATE_8000 = 8000;
	/** 16000码流 */
    public static final int AT_BITRATE_16000 = 16000;
	/** 48000码流 */
    public static final int AT_BITRATE_48000 = 48000;
	/** 8192码流 */
    public static final int AT_BITRATE_8192 = 8192;
	/** 音频采样频率 */
	public int nSamplesPerSecond;
	
	/** 8位采样 */
    public static final int AT_DEPTH_8 = 8;
	/** 16位采样 */
    public static final int AT_DEPTH_16 = 16;
	/** 採樣位數 */
	public int nBitsPerSample;

	public AudioFormat() {}
	
	public AudioFormat(int nEncodeType, int nSamplesPerSecond,
			int nBitsPerSample) {
		super();
		this.nEncodeType = nEncodeType;
		this.nSamplesPerSecond = nSamplesPerSecond;
		this.nBitsPerSample = nBitsPerSample;
	}

	/**
	 * Copies the three fields from the SDK decode info, with dwSampleRate going into the sample
	 * rate field.
	 */
	public AudioFormat(SDKDEV_TALKDECODE_INFO info) {
		this.nEncodeType = info.encodeType;
		this.nBitsPerSample = info.nAudioBit;
		this.nSamplesPerSecond = info.dwSampleRate;
	}
	
	/**
	 * Overloads equals rather than overriding equals(Object), so it is only picked when the
	 * argument's static type is AudioFormat. A null argument throws NullPointerException.
	 */
	public boolean equals(AudioFormat audioformat) {
		return audioformat.nEncodeType == this.nEncodeType
				&& audioformat.nSamplesPerSecond == this.nSamplesPerSecond
				&& audioformat.nBitsPerSample == this.nBitsPerSample;
	}
	
	@Override
	public String toString() {
		// The "bitrate" label prints nSamplesPerSecond, for example "type:2, bitrate:8000,
		// bit:16".
		return String.format("type:%d, bitrate:%d, bit:%d", nEncodeType, nSamplesPerSecond, nBitsPerSample);
	}

}
