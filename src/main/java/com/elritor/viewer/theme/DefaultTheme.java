package com.elritor.viewer.theme;

// The default course style, drawn with the renderer's default backgrounds.
public class DefaultTheme extends CourseTheme {
}
