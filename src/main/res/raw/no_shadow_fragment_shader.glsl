precision mediump float;
uniform sampler2D uTexture;
// uColor.a = 1 draws the solid colour uColor.rgb, 0 the texture
uniform vec4 uColor;
uniform float uAlpha;
varying vec2 vTexCoord;

void main() {
    vec4 texel = texture2D(uTexture, vTexCoord);
    vec4 color = mix(texel, vec4(uColor.rgb, 1.0), uColor.a);
    gl_FragColor = vec4(color.rgb, color.a * uAlpha);
}
