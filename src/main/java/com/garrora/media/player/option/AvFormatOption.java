package com.garrora.media.player.option;

/**
 * av_format选项接口类
 */
public interface AvFormatOption {

    /**
     * 获取名字
     * @return String
     * */
    public String getName();
    
    /**
     * 获取值
     * @return String
     * */
    public String getValue();
}
