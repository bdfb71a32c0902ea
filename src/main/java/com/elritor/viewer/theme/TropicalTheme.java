package com.elritor.viewer.theme;

// The tropical course style; it uses the default backgrounds.
public class TropicalTheme extends CourseTheme {
}
