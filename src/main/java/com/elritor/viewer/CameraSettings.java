package com.elritor.viewer;

// Camera settings of the viewer (none yet).
public class CameraSettings {
}
