/*
 * Packs four ASCII characters into an int, with the first character in the lowest byte.
 */
package com.garrora.media.player.option;

/**
 * AvFourCC标识码类
 */
public class AvFourCC {
    
    public static int SDL_FCC_YV12 = ('Y' << 0) | ( 'V' << 8) | ('1' << 16) | ('2' << 24);
   
    public static int SDL_FCC_RV16 = ('R' << 0) | ( 'V' << 8) | ('1' << 16) | ('6' << 24);
    public static int SDL_FCC_RV32 = ('R' << 0) | ( 'V' << 8) | ('3' << 16) | ('2' << 24);
}
