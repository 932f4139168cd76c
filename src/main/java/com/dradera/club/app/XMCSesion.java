/*
 * Process-wide singleton that caches the current theme type and text size from PreferencesConfig.
 * It registers itself as a listener on both preference entries, and each onEvent call re-reads
 * both values into the public fields that other classes read.
 */
package com.dradera.club.app;

import com.dradera.club.utils.PreferencesConfig;

import zyj.xmc.com.foundation.listener.Listener;

public class XMCSesion implements Listener.SuccessListener{

	private XMCSesion(){
		PreferencesConfig.THEME_TYPE.addListener(this);
		PreferencesConfig.TEXT_SIZE.addListener(this);
	}
	
	public static XMCSesion  getInstance(){
		return InstanceHolder.INSTANCE;		
	}
	private static final class InstanceHolder{
		private static final XMCSesion  INSTANCE = new XMCSesion(); 
	}
	
	public int THEME_TYPE = PreferencesConfig.THEME_TYPE.get();//当前主题
	public int TEXT_SIZE = PreferencesConfig.TEXT_SIZE.get();
	
	@Override
	public void onEvent() {
		THEME_TYPE = PreferencesConfig.THEME_TYPE.get();
		TEXT_SIZE = PreferencesConfig.TEXT_SIZE.get();
	}

	/**
	 * Re-reads both values from preferences, the same as a listener event would.
	 */
	public void cleanUp() {
		onEvent();
	}
}
