package com.elritor.viewer;

/**
 * The hole the renderer has selected; listeners receive it as a {@link Hole}.
 */
public class HoleSelection extends Hole {
}
