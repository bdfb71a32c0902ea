package com.elritor.viewer.drawing;

// A ring drawn around a target (not drawn yet).
public class TexturedRing extends Drawable {
}
