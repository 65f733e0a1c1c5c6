/*
 * Translates between resolution names, table indexes and pixel sizes, using one table that holds a
 * PAL size and an NTSC size for each name. Lookups go by index, by name, or by width and height.
 * Sizes missing from the table are written and parsed as "W*H" strings, so the output of
 * getImageSizeStr can be read back by GetWidthHeight(String).
 */
package com.mm.buss.encode;

import com.mm.params.DHResolution;
import com.mm.params.Resolution;

public class ResolutionTransform {

	
	/**
	 * Entry order matches LocalConfigCapUtil.RSNAME and the indexes returned by
	 * resolutionInttoSize, so an index means the same resolution in all three; sizes with no
	 * separate NTSC form repeat the PAL size.
	 */
	private static DHResolution []allDHResolution = {
		new DHResolution("D1",new Resolution(704,576),new Resolution(704,480)),
		new DHResolution("HD1",new Resolution(352,576),new Resolution(352,480)),
		new DHResolution("BCIF",new Resolution(704,288),new Resolution(704,240)),
		new DHResolution("CIF",new Resolution(352,288),new Resolution(352,240)),
		new DHResolution("QCIF",new Resolution(176,144),new Resolution(176,120)),
		new DHResolution("VGA",new Resolution(640,480),new Resolution(640,480)),
		new DHResolution("QVGA",new Resolution(320,240),new Resolution(320,240)),
		new DHResolution("SVCD",new Resolution(480,480),new Resolution(480,480)),
		new DHResolution("QQVGA",new Resolution(160,128),new Resolution(160,128)),
		new DHResolution("SVGA",new Resolution(800,592),new Resolution(800,592)),
		new DHResolution("XVGA",new Resolution(1024,768),new Resolution(1024,768)),
		new DHResolution("WXGA",new Resolution(1280,800),new Resolution(1280,800)),
		new DHResolution("SXGA",new Resolution(1280,1024),new Resolution(1280,1024)),
		new DHResolution("WSXGA",new Resolution(1600,1024),new Resolution(1600,1024)),
		new DHResolution("UXGA",new Resolution(1600,1200),new Resolution(1600,1200)),
		new DHResolution("WUXGA",new Resolution(1920,1200),new Resolution(1920,1200)),
		new DHResolution("LFT",new Resolution(240,192),new Resolution(240,192)),
		new DHResolution("720",new Resolution(1280,720),new Resolution(1280,720)),
		new DHResolution("1080",new Resolution(1920,1080),new Resolution(1920,1080)),
		new DHResolution("1.3M (1280*960)",new Resolution(1280,960),new Resolution(1280,960)),
		new DHResolution("2.5M (1872*1408)",new Resolution(1872,1408),new Resolution(1872,1408)),
		new DHResolution("5M (3744*1408)",new Resolution(3744,1408),new Resolution(3744,1408)),
		new DHResolution("3M (2048*1536)",new Resolution(2048,1536),new Resolution(2048,1536)),
		new DHResolution("5M (2432*2050)",new Resolution(2432,2050),new Resolution(2432,2050)),
		new DHResolution("1.2M (1216*1024)",new Resolution(1216,1024),new Resolution(1216,1024)),
		new DHResolution("1408*1024",new Resolution(1408,1024),new Resolution(1408,1024)),
		new DHResolution("8M (3296*2472)",new Resolution(3296,2472),new Resolution(3296,2472)),
		new DHResolution("5M (2560*1920)",new Resolution(2560,1920),new Resolution(2560,1920)),
		new DHResolution("960H",new Resolution(960,576),new Resolution(960,480)),
		new DHResolution("960*720",new Resolution(960,720),new Resolution(960,720)),
		new DHResolution("NHD",new Resolution(640,360),new Resolution(640,360)),
		new DHResolution("QNHD",new Resolution(320,180),new Resolution(320,180)),
		new DHResolution("QQNHD",new Resolution(160,90),new Resolution(160,90)),
		
	};
	
	
	
	/**
	 * 根据索引返回分辨率
	 * @param index 分辨率索引
	 * @param PALorNTSC 制式（PAL,NTSC)
	 * @return 宽、 高
	 */
	public static int[] GetWidthHeight(int index, int PALorNTSC){
		// An index outside the table throws, and a standard other than 0 or 1 leaves both values
		// 0.
		int [] bestAndSelResID = new int[2];
		if(PALorNTSC == 0){//PAL
			bestAndSelResID[0] = allDHResolution[index].getResolutionPAL().getWidth();
			bestAndSelResID[1] = allDHResolution[index].getResolutionPAL().getHeight();
		}else if(PALorNTSC == 1){ //NTSC
			bestAndSelResID[0] = allDHResolution[index].getResolutionNTSC().getWidth();
			bestAndSelResID[1] = allDHResolution[index].getResolutionNTSC().getHeight();
		}
	
		return bestAndSelResID;
	}
	
	/**
	 * 根据 分辨率的名字查找分辨率宽高
	 * @param name 分辨率的名字。 如960H等
	 * @param std  0表示 按PAL的宽高返回,1表示按照NTSC的宽高返回
	 * @return 宽、 高
	 */
	public static int[] GetWidthHeight(String name, int std) {
		int[] bestAndSelResID = new int[2];
		// Names are matched exactly, and the loop stops at the first hit.
		for (int index = 0; index < allDHResolution.length; index++) {
			if(name.equals(allDHResolution[index].getName())){
				if(std == 0){//PAL
					bestAndSelResID[0] = allDHResolution[index].getResolutionPAL().getWidth();
					bestAndSelResID[1] = allDHResolution[index].getResolutionPAL().getHeight();
				}else if(std == 1){ //NTSC
					bestAndSelResID[0] = allDHResolution[index].getResolutionNTSC().getWidth();
					bestAndSelResID[1] = allDHResolution[index].getResolutionNTSC().getHeight();
				}
				break;
			}
		}
		//如果名称是1920*1080 1920*960之类的，直接返回对应的分辨率信息
		if(bestAndSelResID[0] == 0 || bestAndSelResID[1]==0){
			String []hxarray =name.split("\\*");
			bestAndSelResID[0]=Integer.valueOf(hxarray[0]);
			bestAndSelResID[1]=Integer.valueOf(hxarray[1]);
		}
		return bestAndSelResID;
	}
	/**
	 * 返回该宽高对应的索引
	 * @param w
	 * @param h
	 */
	public static int getImageSize(int w,int h){
		 // Returns the first index whose PAL or NTSC size matches, or -1 when none does; e.g.
		 // 960*480 gives 28 through the NTSC size of 960H.
		 for(int i = 0; i < allDHResolution.length; i++){
			 if(allDHResolution[i].getResolutionPAL().equals(w, h)
					|| allDHResolution[i].getResolutionNTSC().equals(w, h)){
				 return i;
			 }
		 }
		return -1;
	}
	
	
	public static String getImageSizeStr(int w,int h){
		int index = getImageSize(w,h);
		// Unknown sizes become "W*H", e.g. 2592 and 1944 give "2592*1944", the form
		// GetWidthHeight(String) parses back.
		if(index == -1 || index >= allDHResolution.length){
			return w + "*" + h;
		} else {
			return allDHResolution[getImageSize(w, h)].getName();
		}
	}
}
