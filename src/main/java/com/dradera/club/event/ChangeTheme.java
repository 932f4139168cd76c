/*
 * Carries one int, set at construction and exposed read-only as themeType.
 */
package com.dradera.club.event;

public class ChangeTheme {

    private int themeType = 0;

    public ChangeTheme(int type) {
        this.themeType = type;
    }

    public int getThemeType() {
        return themeType;
    }
}
