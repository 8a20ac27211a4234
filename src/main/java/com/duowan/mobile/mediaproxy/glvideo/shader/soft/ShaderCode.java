/*
 * Holds the GLSL source for a program that draws a textured quad and turns YUV plane textures into
 * RGB, plus the attribute and uniform names a caller uses to look up locations in that program.
 * The vertex shader transforms each position by the matrix uniform and passes the texture
 * coordinate through. The fragment shader picks its path from the integer format uniform. The name
 * constants must equal the identifiers inside the strings, so renaming only one side breaks
 * location lookups.
 */
package com.duowan.mobile.mediaproxy.glvideo.shader.soft;

import com.dodola.rocoo.Hack;

/**
 * Contain const strings of glsl shader code.
 */
public final class ShaderCode {
    /**
     * gl_Position is matrix times the vertex position, so the matrix uniform must be set before
     * drawing; texture_vertex goes unchanged to the fragment stage as texture_coord.
     */
    public static final String VSH_CODE =
            "attribute vec4 position_vertex;" +// position of vertex
                    "attribute vec2 texture_vertex;" +// texture coordinate of vertex
                    "varying vec2 texture_coord;" +// texture coordinate frag to sample
                    "uniform mat4 matrix;" +
                    "void main() {" +
                    "gl_Position = matrix * position_vertex;" +
                    "texture_coord = texture_vertex;" +
                    "}";

    /**
     * Format 0 or 3 copies the Y sample straight to the output, and 4 paints solid opaque red. Any
     * other value converts YUV: U comes from the red channel of tex_u, and V comes from the alpha
     * channel of tex_u when format is 1, or from tex_v otherwise. U and V are centred by
     * subtracting 0.5 and Y is rescaled before the RGB mix. For Y, U and V all 0.5, Y becomes
     * 1.1643*0.5-0.0728 = 0.50935 and all three channels get that value.
     */
    public static final String FSH_CODE =
            "precision highp float;" +
                    "varying vec2 texture_coord;" +
                    "uniform int format;" +
                    "uniform sampler2D tex_y;" +// Y plane texture
                    "uniform sampler2D tex_u;" +// U plane texture
                    "uniform sampler2D tex_v;" +// V plane texture
                    "void main() {" +
                    "if(0 == format " +
                            "|| 3 == format" +
            ") {" +
                    "gl_FragColor = texture2D(tex_y, texture_coord);" +
                    "}else if(4 == format) {" +
                    "gl_FragColor = vec4(1,0,0,1);" +
                    "}else {" +
                    "vec3 yuv;" +
                    "yuv.x = texture2D(tex_y, texture_coord).r;" +// y
                    "yuv.y = texture2D(tex_u, texture_coord).r - 0.5;" +
                    "if(1 == format) {" +
                    "yuv.z = texture2D(tex_u, texture_coord).a - 0.5;" +
                    "}else{" +
                    "yuv.z = texture2D(tex_v, texture_coord).r - 0.5;" +
                    "}" +
                    "yuv.x = 1.1643 * yuv.x - 0.0728;" +
                    "vec3 rgb = vec3(yuv.x + 1.5958 * yuv.z," +
                    "yuv.x - 0.39173 * yuv.y - 0.8129 * yuv.z," +
                    "yuv.x + 2.017 * yuv.y);" +
                    "gl_FragColor = vec4(rgb, 1);" +
                    "}" +
                    "}";

    /**
     * Each name must match its identifier in VSH_CODE or FSH_CODE exactly.
     */
    public static final String POSITION = "position_vertex";
    public static final String TEXTURE = "texture_vertex";
    public static final String SAMPLER_Y = "tex_y";
    public static final String SAMPLER_U = "tex_u";
    public static final String SAMPLER_V = "tex_v";
    public static final String MATRIX = "matrix";
    public static final String FORMAT = "format";

    public ShaderCode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
