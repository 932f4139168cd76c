package com.garrora.media.player;

/**
 * 加载so库的接口类
 */
public interface IjkLibLoader {

    /**
     * 加载so库
     */
    public void loadLibrary(String libName) throws UnsatisfiedLinkError,
            SecurityException;
}
