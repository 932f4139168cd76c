/*
 * Lazily creates a single shared pool of five threads on first use and returns that same pool on
 * every later call.
 */
package com.dradera.club.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述:Executors工具类
 */
public class ExecutorsManager {
	private static ExecutorService pool=null ;
	
	public static ExecutorService getInsence(){
		if(pool==null){
			pool=Executors.newFixedThreadPool(5);
		}
		return pool;
	}
}
