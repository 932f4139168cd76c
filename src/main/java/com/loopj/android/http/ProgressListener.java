package com.loopj.android.http;

/**
 * 下载进度监听接口
 */
public interface ProgressListener
{
    /**
     * 下载进度
     * 
     * @param bytes 已下载的字节数
     */
    public void transferred(long bytes);
}
