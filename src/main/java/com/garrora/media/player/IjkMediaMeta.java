package com.garrora.media.player;

/**
 * The media metadata a MediaInfo refers to; nothing reads its contents.
 */
public class IjkMediaMeta {
}
