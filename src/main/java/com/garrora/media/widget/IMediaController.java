package com.garrora.media.widget;

import android.view.View;

/**
 * 播放控制器接口
 */
public interface IMediaController {
    
    /**
     * 设置播放器
     * @param player
     * @return void 
     */
    public void setMediaPlayer(VideoView player);
    
    /**
     * 设置是否可用
     * @param enabled
     * @return void 
     */
    public void setEnabled(boolean enabled);
    
    /**
     * 获取View
     * @return View
     */
    public View getView();
    
    /**
     * 展示
     * @return void
     */
    public void show();
    
    /**
     * 隐藏
     * @return void
     */
    public void hide();
    
    /**
     * 是否显示
     * @return boolean
     */
    public boolean isShowing();
}
