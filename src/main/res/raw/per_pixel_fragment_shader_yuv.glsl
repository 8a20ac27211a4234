precision mediump float;
uniform sampler2D tex_y;
uniform sampler2D tex_u;
uniform sampler2D tex_v;
varying vec2 v_TexCoordinate;

void main() {
    float y = texture2D(tex_y, v_TexCoordinate).r;
    float u = texture2D(tex_u, v_TexCoordinate).r - 0.5;
    float v = texture2D(tex_v, v_TexCoordinate).r - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
