/*
 * Every getter returns null and isCustom returns false, so a theme that overrides nothing, such as
 * DefaultTheme or TropicalTheme, has no art of its own and is not custom.
 */
package com.elritor.viewer.theme;

/**
 * Background art of a course style. A null id means the theme has no art of its own for that
 * background and the renderer's default is used.
 */
public class CourseTheme {

    public Integer getBackgroundRaw() {
        return null;
    }

    public Integer getBackgroundCompressed() {
        return null;
    }

    public Integer get2dBackgroundRaw() {
        return null;
    }

    public Integer get2dBackgroundCompressed() {
        return null;
    }

    public Integer getAltBackgroundRaw() {
        return null;
    }

    public Integer getAltBackgroundCompressed() {
        return null;
    }

    public boolean isCustom() {
        return false;
    }
}
