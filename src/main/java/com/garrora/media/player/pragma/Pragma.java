package com.garrora.media.player.pragma;

/**
 * 是否支持话Log打印
 */
public class Pragma {

    //SUPPRESS CHECKSTYLE 
    /** 是否支持话Log打印 */
    public static final boolean ENABLE_VERBOSE = true;
}
