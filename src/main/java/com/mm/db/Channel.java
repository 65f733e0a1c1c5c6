/*
 * Data holder for one channel: column-name constants for the channels table plus a bean with
 * getters and setters. Nothing here touches the database; the constants give queries elsewhere the
 * column names that the bean fields mirror. The favorite and play flags are stored as ints, and
 * previewNo starts at -1.
 */
package com.mm.db;

public class Channel {
    /**
     * COL_DID names the column held in dId, and COL_PREVIEW_NO, COL_IS_PLAY, COL_IS_FAVORITE and
     * COL_ISVTO name the columns behind previewNo, isPlay, isFavorite and isVTO.
     */
    public static final String TAB_NAME = "channels";
    public static final String COL_ID = "id";
    public static final String COL_NUM = "num";
    public static final String COL_PLAY_NUM = "playNum";
    public static final String COL_DID = "did";
    public static final String COL_NAME = "name";
    public static final String COL_PREVIEW_NO = "previewno";
    public static final String COL_IS_PLAY = "isplay";
    public static final String COL_IS_FAVORITE = "isfavorite";
    public static final String COL_ISVTO = "isVTO";

    private int num; //物理通道号
    private int playNum; //逻辑通道号
    private int id;
    private int dId;
    private String name;
    private int isFavorite;
    private int isPlay;
    /**
     * Stays -1 until setPreviewNo is called; neither constructor changes it.
     */
    private int previewNo = -1;

    /**
     * Has no column constant, unlike the other fields.
     */
    private int StreamType;

    private boolean isVTO = false;

    public Channel() {}

    /**
     * Sets only the two channel numbers, id and name, so dId, isFavorite and isPlay stay 0,
     * previewNo stays -1 and isVTO stays false.
     */
    public Channel(int _num,int _playNum,int _id,String _name){
        num = _num;
        playNum = _playNum;
        id = _id;
        name = _name;
    }

    public int getId() {
        return id;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsPlay() {
        return isPlay;
    }
    public String getName() {
        return name;
    }
    public int getNum() {
        return num;
    }
    public int getPlayNum() {
        return playNum;
    }
    public int getPreviewNo() {
        return previewNo;
    }

    public int getStreamType(){
        return StreamType;
    }

    public int getdId() {
        return dId;
    }

    public boolean isVTO() {
        return isVTO;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNum(int _num) {
        num = _num;
    }
    public void setPlayNum(int _playNum) {
        playNum = _playNum;
    }

    public void setPreviewNo(int _previewNo){
        previewNo = _previewNo;
    }

    public void setStreamType(int _StreamType){
        StreamType = _StreamType;
    }

    public void setVTO(boolean isVTO) {
        this.isVTO = isVTO;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }
}
