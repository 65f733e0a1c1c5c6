/*
 * Maps between two integer numberings of stream types with fixed switch tables; each method
 * matches one input value and sends every other value to a default.
 */
package com.mm.logic.utility;

/**
 * 
 * 提供播放方式和码流类型之间的转化
 *
 */
public class StreamTypeUtils {
    /**
     * 将播放方式转为码流类型
     * @param streamType 播放类型
     * @return 码流类型
     */
    public static int getRealPlayType(int streamType) {
        // Only 1 maps to 3; every other value gives 2.
        int playType = 2;
        switch (streamType) {
        case 1:
            playType = 3;
            break;

        default:
            break;
        }
        return playType;
    }

    /**
     * 将码流类型装为播放方式
     * @param streamType 码流类型
     * @return 播放方式
     */
    public static int getPlayBackTypeByRealPlayType(int streamType) {
        // 3 gives 2 and anything else gives 1; getRealPlayTypeByPlayBackType reverses this, so
        // 3→2→3 and 2→1→2.
        int playType = 1;
        switch (streamType) {
        case 3:
            playType = 2;
            break;

        default:
            break;
        }
        return playType;
    }

    public static int getRealPlayTypeByPlayBackType(int streamType) {
        int playType = 2;
        switch (streamType) {
        case 2:
            playType = 3;
            break;

        default:
            break;
        }
        return playType;
    }

    /**
     * 1 gives 2 and anything else gives 1.
     */
    public static int getPlaybackType(int streamType) {
        int playType = 1;
        switch (streamType) {
        case 1:
            playType = 2;
            break;

        default:
            break;
        }
        return playType;
    }

    /**
     * 通用播放获取其他码流类型
     * @param type 码流类型
     * @return 另一类型
     */
    public static int getAnotherPlaybackType(int type) {
        // Swaps 2 to 1; every other value, 1 included, gives 2.
        int anotherType = 2;
        switch (type) {
        case 2:
            anotherType = 1;
            break;

        default:
            break;
        }
        return anotherType;
    }
}
