package com.dradera.club.entity;

/**
 * 广告位置
 */
public class Ad_Position {
}
