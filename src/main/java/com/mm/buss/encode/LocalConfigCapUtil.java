/*
 * Turns a device's stream capability data into the option lists that an encode settings screen
 * offers, shared by main and sub streams. Bit masks are read against the RSNAME and ECNAME tables.
 * Per-stream resolution lists are named through ResolutionTransform. A bitrate range is worked out
 * from picture quality, compression ratio and frame area relative to CIF, and getBitRateStrs
 * merges it with the fixed BITRATE steps and a suggested value. resolutionInttoSize maps a width
 * and height back to an index in RSNAME order and updates the caller's video standard.
 */
package com.mm.buss.encode;

import com.company.NetSDK.NET_STREAM_CFG_CAPS;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.List;

/**
 * 编码设置界面，主码流、辅码流公共工具
 *
 */
public class LocalConfigCapUtil {
	/**
	 * 分辨率字符串
	 */
	public static final String[] RSNAME = {
        "D1",
        "HD1",
        "BCIF",
        "CIF",
        "QCIF",
        "VGA",
        "QVGA",
        "SVCD",
        "QQVGA",
        "SVGA",
        "XVGA",
        "WXGA",
        "SXGA",
        "WSXGA",
        "UXGA",
        "WUXGA",
        "LFT",
        "720",
        "1080",
        "1.3M (1280*960)",
        "2.5M (1872*1408)",
        "5M (3744*1408)",
        "3M (2048*1536)",
        "5M (2432*2050)",
        "1.2M (1216*1024)",
        "1408*1024",
        "8M (3296*2472)",
        "5M (2560*1920)",
        "960H",
		"960*720",
		"NHD",
		"QNHD",
		"QQNHD"
	 };

	/**
	 * Bit i of the encode mask passed to getEncode selects entry i, so reordering entries changes
	 * which bit maps to which name; H.264 sits at bit 7 and H.265 at bit 8.
	 */
	public static final String[] ECNAME = {
        "MPEG4",
        "MS-MPEG4",
        "MPEG2",
        "MPEG1",
        "H.263",
        "MJPEG",
        "FCC-MPEG4" ,
        "H.264",
        "H.265",
	 };
	
	
	/**
	 * getEncode lists entry j when a device profile rank equals j + 1, so ranks are read as
	 * 1-based.
	 */
	public static final String[] MODEPROFILE = {
		"H.264B",
		"H.264",
		"H.264E",
		"H.264H"
	};
	


	
	/**
	 * 压缩视频I 帧与 P帧相除的商值
	 */
	private static final int IFRAME_PFRAME_QUOTIENT = 3;
	/**
	 * CIF帧每帧最大长度,单位KB/S. F6分辨率要与I帧和P帧的大小的设置范围换算为float再计算，此处为特殊处理。
	 */
	private static final int MAX_CIF_PFRAME_SIZE = 40;
	/**
	 * CIF帧每帧最小长度,单位KB/S.F6分辨率要与I帧和P帧的大小的设置范围换算为float再计算，此处为特殊处理。
	 */
	private static final int MIN_CIF_PFRAME_SIZE = 7;

	/**
	 * 码流范围数组
	 */
	private static final String[] BITRATE = {
			"10",
			"20",
			"32",
			"48",
			"64",
			"80",
			"96",
			"128",
			"160",
			"192",
			"224",
			"256",
			"320",
			"384",
			"448",
			"512",
			"640",
			"768",
			"896",
			"1024",
			"1280",
			"1536",
			"1792",
			"2048",
			"4096",
			"6144",
			"8192",
			"10240",
			"12288",
			"14336",
			"16384"  
	};

	/**
	 * 码流范围
	 * @param nPictureQuality
	 * @param nCompressionRatio
	 * @param nImageWidth
	 * @param nImageHeight
	 * @param nMaxBitRate
	 * @param nBitRateRoundInfo 码流范围（最小值、最大值）
	 */
	public static void getBitRateScope(int nPictureQuality,int nCompressionRatio,int nImageWidth,int nImageHeight,int nMaxBitRate,int[] nBitRateRoundInfo){
		double PfS;
		double MPfS;
		// Ratios above 149 are replaced by 50 before any scaling, so 150 gives the same range as
		// 50.
		if(nCompressionRatio > 149){
			nCompressionRatio = 50;
		}
		
		// Frame area over the 352*288 CIF area, e.g. 1920*1080 gives 2073600 / 101376 ≈ 20.45;
		// dividing by the compression ratio gives the common scale for both bounds.
		double resolutionRatio = (double)(nImageWidth*nImageHeight)/(double)(CIF_WIDTH * CIF_HEIGTH);
		double ratio = resolutionRatio/(double)nCompressionRatio;
		
		// When nMaxBitRate is 5, only the lower bound gets the extra factor IFRAME_PFRAME_QUOTIENT
		// (3).
		if(nMaxBitRate == 5){
			//压缩视频最小值 Pf*MaxFPS/3*MIN_CIF_PFRAME_SIZE
			PfS = ((nCompressionRatio + IFRAME_PFRAME_QUOTIENT - 1) * nPictureQuality * MIN_CIF_PFRAME_SIZE * IFRAME_PFRAME_QUOTIENT)*ratio ;
		} else {
			PfS = ((nCompressionRatio + IFRAME_PFRAME_QUOTIENT - 1) * nPictureQuality * MIN_CIF_PFRAME_SIZE)*ratio ;
		}
		// The rounding step is a quarter of the largest power of two not above the value: quality
		// 6, ratio 25 and CIF give PfS = 27*6*7*0.04 = 45.36, log2 truncates to 5, unit = 32/4 =
		// 8, and 45 rounds to 48. Below 4 the step is 0, and Round_x keeps the truncated value.
		int unit = (int) log2i(PfS);
		int uleft = (int) PfS;
		unit = (1 << unit) / 4;
		nBitRateRoundInfo[0] = Round_x(uleft, unit);
		
		
		//压缩视频最大值 MPf*MaxFPS/3*MAX_CIF_PFRAME_SIZE
		MPfS = ((nCompressionRatio + IFRAME_PFRAME_QUOTIENT - 1) * nPictureQuality * MAX_CIF_PFRAME_SIZE)*ratio ;
		unit = (int) log2i(MPfS);
		uleft = (int) MPfS;
		unit = (1 << unit) / 4;
		nBitRateRoundInfo[1] = Round_x(uleft, unit);
	}
	
	
	/**
	 * 在给定的范围中动态加入建议的下限值或者上限值
	 * @param nBitRateMin 最小值
	 * @param nBitRateMax 最大值
	 * @param nBitRateIn 加入的建议码流值
	 * @return 够拼好的码流值列表
	 */
	public static List<String> getBitRateStrs(int nBitRateMin,int nBitRateIn,int nBitRateMax){
		List<String> rtlist = new ArrayList<String>();
		// Keeps the fixed steps inside [min, max] inclusive, in ascending order.
		for(int i = 0; i < BITRATE.length; i++){
			if((Integer.valueOf(BITRATE[i]) >= nBitRateMin) && (Integer.valueOf(BITRATE[i]) <= nBitRateMax)){
				rtlist.add(BITRATE[i]);
			}
		}
		
		// When no fixed step falls in range, the result is min, suggested, max in that order, with
		// no sorting or duplicate check.
		if(rtlist.size() == 0){
			rtlist.add(String.valueOf(nBitRateMin));
			rtlist.add(String.valueOf(nBitRateIn));
			rtlist.add(String.valueOf(nBitRateMax));
		} else {
			// Otherwise the suggested value goes before the first step, after the last, or into
			// the first gap strictly between neighbours; a value equal to an existing step matches
			// no branch and is not added twice. E.g. range 48..256 with 100 inserts 100 between 96
			// and 128.
			if(nBitRateIn < Integer.valueOf(rtlist.get(0))){
				rtlist.add(0, String.valueOf(nBitRateIn));
				
			} else if(nBitRateIn > Integer.valueOf(rtlist.get(rtlist.size() - 1))){
				rtlist.add(String.valueOf(nBitRateIn));
				
			} else {
				for(int i = 0; i < rtlist.size()-1; i++){
					if((Integer.valueOf(rtlist.get(i)) < nBitRateIn) && 
							(Integer.valueOf(rtlist.get(i+1)) > nBitRateIn)){
						rtlist.add(i+1,String.valueOf(nBitRateIn));
						break;
					}
				}
			}
		}
		
		return rtlist;
	}
	
	
	/**
	 * 解析压缩模式
	 * @param encode
	 * @param cfg_cap
	 * @return
	 */
	public static List<String> getEncode(int encode,NET_STREAM_CFG_CAPS cfg_cap){
		List<String> rtlist = new ArrayList<String>();
		
		int len = ECNAME.length;
		for(int i = 0; i < len; i++){
			 // Bit i selects ECNAME[i]; bits 9 and above are ignored.
			 if((encode & (1 << i) ) != 0){
				 // When profile ranks are reported, H.264 is replaced by the matching MODEPROFILE
				 // names in table order: ranks {3, 1} give H.264B then H.264E, and a mask with bit
				 // 8 also set adds H.265 after them. With no ranks, plain H.264 is listed.
				 if(ECNAME[i].equals("H.264") && cfg_cap.nH264ProfileRankNum > 0){
					 for(int j = 0; j < MODEPROFILE.length; j++ ){
						boolean isIn = false;
						 for(int k = 0; k < cfg_cap.nH264ProfileRankNum; k++){
							 if(j == cfg_cap.bH264ProfileRank[k] - 1){
								 isIn = true;
								 break;
							 }
						 } 
						 if(isIn){
							 rtlist.add(MODEPROFILE[j]);
						 }
					 }
				 } else {
					 rtlist.add(ECNAME[i]);
				 }
			 }
		}
		return rtlist;
	}
	
	
	
	/**
	 * 解析分辨率能力
	 * @param nStreamType
	 * @param cfg_cap
	 * @return
	 */
	public static List<String> getF6Resolution(int nStreamType,NET_STREAM_CFG_CAPS cfg_cap){
		List<String> rtlist = new ArrayList<String>();
		
		
		// Stream types above 8 give an empty list without reading the capability arrays.
		if(nStreamType > 8){
			return rtlist;
		}
		
		
		// Per-stream resolutions are used when the device reports them, otherwise the shared list.
		// Entries with zero width or height are skipped, and the rest are named via
		// ResolutionTransform.getImageSizeStr, so unknown sizes appear as "W*H".
		if(cfg_cap.abIndivResolution){
			for(int i = 0; i < cfg_cap.nIndivResolutionNums[nStreamType]; i++){
				short w = cfg_cap.stuIndivResolutionTypes[nStreamType][i].snWidth;
				short h = cfg_cap.stuIndivResolutionTypes[nStreamType][i].snHight;
				if(w != 0 && h != 0){
					rtlist.add(ResolutionTransform.getImageSizeStr(w,h));
				}
			}
		} else {
			for(int i = 0; i < cfg_cap.nResolutionTypeNum; i++){
				short w = cfg_cap.stuResolutionTypes[i].snWidth;
				short h = cfg_cap.stuResolutionTypes[i].snHight;
				if(w != 0 && h != 0){
					rtlist.add(ResolutionTransform.getImageSizeStr(w,h));
				}
			}
		}
		return rtlist;
	}
	
	
	/**
	 * 解析分辨率
	 * @param mask
	 * @return 分辨率列表
	 */
	public static List<String> getResolutionType(int mask){
		List<String> rtlist = new ArrayList<String>();
		
		int len = RSNAME.length;
		for(int i = 0; i < len; i++){
			 // The mask is zero-extended to long so that a negative int sets no bits above 31
			 // after widening; bit i selects RSNAME[i].
			 if(((mask & 0xFFFFFFFFL) & (1L << i) ) != 0){
				rtlist.add(RSNAME[i]);
			}
		}
		return rtlist;
	}
	
	
	/**
	 * Rounds dividend to the nearest multiple of divisor, halves up for non-negative input, e.g.
	 * (45, 8) gives 6 * 8 = 48; a zero divisor returns dividend unchanged.
	 */
	private static int Round_x(int dividend, int divisor) {
		if (divisor != 0) 
			return divisor * roundf((float)dividend / divisor);
		else 
			return dividend;
	}
	/**
	 * Adds 0.5 and then truncates toward zero, so halves round up only for non-negative values.
	 */
	private static int roundf(float i) {
		return (int) (i + 0.5);
	}
	
	
	

	/**
	 * Base-2 logarithm via natural logs; 0 gives negative infinity and negatives give NaN.
	 */
	private static double log2i(double number) {
		return Math.log(number) / Math.log(2);
	}

	
	/**
	 * Returns the RSNAME index for a frame size and stores the implied video standard in ov. Sizes
	 * with distinct PAL and NTSC forms set 0 for heights 576, 288 and 144, and 1 for 480, 240 and
	 * 120; other sizes keep ov.videoStandar. E.g. 352*240 gives 3 with standard 1, while 1280*720
	 * gives 17 and leaves the standard as it was. An unmatched size returns 0, the same as D1.
	 */
	public static int resolutionInttoSize(int width, int height, VideoStandar ov) {
		int size = 0;
		int standar = ov.videoStandar;
		if (width == 704 && height == 576) {
			standar = 0;
		} else if (width == 352 && height == 576) {
			size = 1;
			standar = 0;
		} else if (width == 704 && height == 288) {
			size = 2;
			standar = 0;
		} else if (width == 352 && height == 288) {
			size = 3;
			standar = 0;
		} else if (width == 176 && height == 144) {
			size = 4;
			standar = 0;
		} else if (width == 704 && height == 480) {
			standar = 1;
		} else if (width == 352 && height == 480) {
			size = 1;
			standar = 1;
		} else if (width == 704 && height == 240) {
			size = 2;
			standar = 1;
		} else if (width == 352 && height == 240) {
			size = 3;
			standar = 1;
		} else if (width == 176 && height == 120) {
			size = 4;
			standar = 1;
		}
		
		// Only index 28 depends on the standard: 960*576 matches under standard 0 and 960*480
		// otherwise, the PAL and NTSC sizes of the 960H entry in ResolutionTransform.
		if (standar == 0) {
			if (width == 640 && height == 480) {
				size = 5;
			} else if (width == 320 && height == 240) {
				size = 6;
			} else if (width == 480 && height == 480) {
				size = 7;
			} else if (width == 160 && height == 128) {
				size = 8;
			} else if (width == 800 && height == 592) {
				size = 9;
			} else if (width == 1024 && height == 768) {
				size = 10;
			} else if (width == 1280 && height == 800) {
				size = 11;
			} else if (width == 1280 && height == 1024) {
				size = 12;
			} else if (width == 1600 && height == 1024) {
				size = 13;
			} else if (width == 1600 && height == 1200) {
				size = 14;
			} else if (width == 1920 && height == 1200) {
				size = 15;
			} else if (width == 240 && height == 192) {
				size = 16;
			} else if (width == 1280 && height == 720) {
				size = 17;
			} else if (width == 1920 && height == 1080) {
				size = 18;
			} else if (width == 1280 && height == 960) {
				size = 19;
			} else if (width == 1872 && height == 1408) {
				size = 20;
			} else if (width == 3744 && height == 1408) {
				size = 21;
			} else if (width == 2048 && height == 1536) {
				size = 22;
			} else if (width == 2432 && height == 2050) {
				size = 23;
			} else if (width == 1216 && height == 1024) {
				size = 24;
			} else if (width == 1408 && height == 1024) {
				size = 25;
			} else if (width == 3296 && height == 2472) {
				size = 26;
			} else if (width == 2560 && height == 1920) {
				size = 27;
			} else   if (width == 960 && height == 576) {
				size = 28;
			}else   if (width == 960 && height == 720) {
				size = 29;
			}else   if (width == 640 && height == 360) {
				size = 30;
			}else   if (width == 320 && height == 180) {
				size = 31;
			}else   if (width == 160 && height == 90) {
				size = 32;
			}
			//960H 960*576
		} else {
			if (width == 640 && height == 480) {
				size = 5;
			} else if (width == 320 && height == 240) {
				size = 6;
			} else if (width == 480 && height == 480) {
				size = 7;
			} else if (width == 160 && height == 128) {
				size = 8;
			} else if (width == 800 && height == 592) {
				size = 9;
			} else if (width == 1024 && height == 768) {
				size = 10;
			} else if (width == 1280 && height == 800) {
				size = 11;
			} else if (width == 1280 && height == 1024) {
				size = 12;
			} else if (width == 1600 && height == 1024) {
				size = 13;
			} else if (width == 1600 && height == 1200) {
				size = 14;
			} else if (width == 1920 && height == 1200) {
				size = 15;
			} else if (width == 240 && height == 192) {
				size = 16;
			} else if (width == 1280 && height == 720) {
				size = 17;
			} else if (width == 1920 && height == 1080) {
				size = 18;
			} else if (width == 1280 && height == 960) {
				size = 19;
			} else if (width == 1872 && height == 1408) {
				size = 20;
			} else if (width == 3744 && height == 1408) {
				size = 21;
			} else if (width == 2048 && height == 1536) {
				size = 22;
			} else if (width == 2432 && height == 2050) {
				size = 23;
			} else if (width == 1216 && height == 1024) {
				size = 24;
			} else if (width == 1408 && height == 1024) {
				size = 25;
			} else if (width == 3296 && height == 2472) {
				size = 26;
			} else if (width == 2560 && height == 1920) {
				size = 27;
			} else   if (width == 960 && height == 480) {
				size = 28;
			}else   if (width == 960 && height == 720) {
				size = 29;
			}else   if (width == 640 && height == 360) {
				size = 30;
			}else   if (width == 320 && height == 180) {
				size = 31;
			}else   if (width == 160 && height == 90) {
				size = 32;
			}
		}
		ov.videoStandar = standar;
		return size;
	}

	/**
	 * CIF reference frame that getBitRateScope scales every frame area against.
	 */
	private static final int CIF_WIDTH = 352;
	private static final int CIF_HEIGTH = 288;
}
