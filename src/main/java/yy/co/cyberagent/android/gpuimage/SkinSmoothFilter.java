/*
 * Applies GPU skin smoothing and whitening to a camera frame held in an external OES texture,
 * using four full-screen passes that share one framebuffer object. The first three passes run at a
 * reduced preview size. One writes each pixel's squared color into squaredTexture, one averages
 * that vertically into meanIITexture, and one overwrites squaredTexture with a vertical average of
 * the source plus a skin weight in alpha. The last pass renders at output size into outputTexture:
 * it finishes the horizontal averaging, applies guided-filter style smoothing, blends in a
 * brightening curve and mixes this with the original by skin weight. onInit and
 * onOutputSizeChanged must run before onDrawFrame draws.
 */
package yy.co.cyberagent.android.gpuimage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dodola.rocoo.Hack;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class SkinSmoothFilter extends BaseGLFilter {

    // 顶点着色器
    public static final String SKIN_VERTEX_SHADER = "" +
    "uniform mat4 uMVPMatrix;\n" +
    "uniform mat4 uTexMatrix;\n" +
    "\n" +
    "attribute vec4 aPosition;\n" +
    "attribute vec4 aTextureCoord;\n" +
    "\n" +
    "varying vec2 vTexCoord;\n" +
    "varying vec2 vEffectTexCoord;\n" +
    "\n" +
    "void main() {\n" +
     "    gl_Position = uMVPMatrix * aPosition;\n" +
     "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
     "    vEffectTexCoord = (aTextureCoord).xy;\n" +
     "}\n";
//     肤色算法
      public static final String SKIN_FRAGMENT_SHADER = "" +
      "#extension GL_OES_EGL_image_external : require\n" +
      "precision mediump float;\n" +
      "varying vec2 vTexCoord;         // (0.0, 0.0) to (1.0, 1.0)\n" +
      "uniform samplerExternalOES uSrcTexture;\n" +
      "\n" +
      "// uniform float uBoxWidth;\n" +
      "uniform float uBoxHeight;\n" +
      "// uniform float uXStep;\n" +
      "uniform float uYStep;\n" +
      "\n" +
      "void main()\n" +
      "{\n" +
           "//    lowp vec3 sum = vec3(0.0, 0.0, 0.0);\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[0]).rgb * 0.05;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[1]).rgb * 0.09;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[2]).rgb * 0.12;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[3]).rgb * 0.15;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[4]).rgb * 0.18;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[5]).rgb * 0.15;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[6]).rgb * 0.12;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[7]).rgb * 0.09;\n" +
           "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[8]).rgb * 0.05;\n" +
           "//    gl_FragColor = vec4(sum, 1.0);\n" +
           "\n" +
           "    lowp vec3 sum_I = vec3(0.0, 0.0, 0.0);\n" +
           "//    lowp float halfW = uBoxWidth / 2.0;\n" +
           "    lowp float halfH = uBoxHeight / 2.0;\n" +
           "    int num = 0;\n" +
           "    for (lowp float j = -halfH; j < halfH; j += uYStep)\n" +
           "    {\n" +
                 "        lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord + vec2(0, j)).rgb;\n" +
                 "        sum_I += pixel;\n" +
                 "        // sum_II += pixel * pixel;\n" +
                 "        num ++;\n" +
           "    }\n" +
           "\n" +
           "    gl_FragColor.rgb = sum_I / float(num);\n" +
           "\n" +
           "    lowp float Cb = -0.148 * gl_FragColor.r * 255.0 - 0.291 * gl_FragColor.g * 255.0 + 0.439 * gl_FragColor.b * 255.0 + 128.0;\n" +
           "    lowp float Cr = 0.439 * gl_FragColor.r * 255.0 - 0.368 * gl_FragColor.g * 255.0 - 0.071 * gl_FragColor.b * 255.0 + 128.0;\n" +
           "    if (Cb > 77.0 && Cb < 127.0 && Cr > 133.0 && Cr < 173.0)\n" +
           "    {\n" +
                 "        gl_FragColor.a = 1.0;\n" +
           "    }\n" +
           "    else\n" +
           "    {\n" +
                 "        lowp float maxSkinVal = 100.0;\n" +
                 "        lowp float skinValueCb = (maxSkinVal - abs(Cb - 102.0)) / maxSkinVal;\n" +
                 "        lowp float skinValueCr = (maxSkinVal - abs(Cr - 153.0)) / maxSkinVal;\n" +
                 "        gl_FragColor.a = (skinValueCb + skinValueCr) * 0.5;\n" +
                 "        gl_FragColor.a = pow(gl_FragColor.a, 2.0);\n" +
           "    }\n" +
      "}\n";

    /**
     * Vertex stage of the final pass; vTexCoord is the quad coordinate transformed by uTexMatrix,
     * which in that pass is the caller's targetMatrix.
     */
    public static final String SMOOTH_VERTEX_SHADER = "" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "\n" +
            "varying vec2 vTexCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    public static final String SMOOTH_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;         // (0.0, 0.0) to (1.0, 1.0)\n" +
            "\n" +
            "uniform samplerExternalOES uSrcTexture;\n" +
            "uniform sampler2D uEffectTexture;\n" +
            "uniform sampler2D uMeanIITexture;\n" +
            "uniform float uEps;\n" +
            "uniform float uBoxWidth;\n" +
            "uniform float uXStep;\n" +
            "uniform float uWhiteness;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(uEffectTexture, vTexCoord);\n" +
            "    lowp vec4 II = textureColor * textureColor;\n" +
            "    lowp vec4 sum_I = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "    lowp vec4 sum_II = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "    lowp float halfW = uBoxWidth / 2.0;\n" +
            "    int num = 0;\n" +
            "    for (lowp float i = -halfW; i < halfW; i += uXStep)\n" +
            "    {\n" +
                "        sum_I += texture2D(uEffectTexture, vTexCoord + vec2(i, 0));\n" +
                "        sum_II += texture2D(uMeanIITexture, vTexCoord + vec2(i, 0));\n" +
                "        num ++;\n" +
            "    }\n" +
            "\n" +
            "    lowp vec3 mean_I = sum_I.rgb / float(num);\n" +
            "    lowp vec3 mean_II = sum_II.rgb / float(num);\n" +
            "    lowp vec3 var_I = mean_II - mean_I * mean_I;\n" +
            "    lowp vec3 uA = var_I / (var_I + uEps);\n" +
            "    lowp vec3 uB = mean_I - uA * mean_I;\n" +
            "    lowp vec4 epf = vec4(uA.rgb * textureColor.rgb + uB.rgb, sum_I.a / float(num));\n" +
            "\n" +
            "    lowp vec4 oral = texture2D(uSrcTexture, vTexCoord);\n" +
            "    lowp vec4 curve = log(oral * (uWhiteness - 1.0) + 1.0) / log(uWhiteness);\n" +
            "\n" +
            "    lowp float G = oral.g;\n" +
            "    lowp float G1 = 1.0 - epf.g;\n" +
            "    G1 = (min(1.0, max(0.0, ((G)+2.0*(G1)-1.0))));\n" +
            "    lowp float G2 = mix(G, G1, 0.5);\n" +
            "\n" +
            "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
            "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
            "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
            "\n" +
            "    lowp vec4 res = mix(curve, oral, G2);\n" +
            "\n" +
            "    gl_FragColor = vec4(mix(oral.rgb, res.rgb, epf.a), 1.0);\n" +
            "}\n";

    /**
     * Vertex stage for the squaring pass; it produces the same outputs as the skin and mean vertex
     * shaders.
     */
    public static final String SQUARE_VERTEX_SHADER = "" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "\n" +
            "varying vec2 vTexCoord;\n" +
            "varying vec2 vEffectTexCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "    vEffectTexCoord = (aTextureCoord).xy;\n" +
            "}\n";
    /**
     * Writes each source channel squared with alpha 1, so 0.6 becomes 0.36; the 8-bit RGBA target
     * stores these squares in 1/255 steps.
     */
    public static final String SQUARE_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES uSrcTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord).rgb;\n" +
            "    gl_FragColor = vec4(pixel * pixel, 1.0);\n" +
            "}\n";

    /**
     * Vertex stage for the vertical mean-of-squares pass.
     */
    public static final String MEAN_VERTEX_SHADER = "" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "\n" +
            "varying vec2 vTexCoord;\n" +
            "varying vec2 vEffectTexCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "    vEffectTexCoord = (aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Reads squaredTexture through an ordinary sampler2D and averages it along y. With blurSize 31
     * and step 4 in preview pixels, j runs -15.5, -11.5, … 12.5, so each fragment averages 8
     * samples.
     */
    public static final String MEAN_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uSrcTexture;\n" +
            "uniform float uBoxHeight;\n" +
            "uniform float uYStep;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
                "    lowp vec3 sum_II = vec3(0.0, 0.0, 0.0);\n" +
                "    lowp float halfH = uBoxHeight / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float j = -halfH; j < halfH; j += uYStep)\n" +
                "    {\n" +
                    "        sum_II += texture2D(uSrcTexture, vTexCoord + vec2(0, j)).rgb;\n" +
                    "        num ++;\n" +
                "    }\n" +
                "\n" +
                "    gl_FragColor = vec4(sum_II / float(num), 1.0);\n" +
                "    // lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord).rgb;\n" +
                "    // gl_FragColor = vec4(pixel, 1.0);\n" +
            "}\n";

    /**
     * Full-screen quad geometry and the default texture coordinates that drawProgram feeds to
     * every pass.
     */
    private yy.co.cyberagent.android.gpuimage.util.QuadVertices vertices = new yy.co.cyberagent.android.gpuimage.util.QuadVertices();

    /**
     * Set to identity in onInit. Every pass uses it as the MVP, and the first three also use it as
     * the texture matrix, so they sample the source untransformed.
     */
    private float[] IDENTITY_MATRIX = new float[16];

    /**
     * One program per pass; onDrawFrame draws them in the order square, mean, skin, smooth.
     */
    private final yy.co.cyberagent.android.gpuimage.util.GlProgram skinProgram = new yy.co.cyberagent.android.gpuimage.util.GlProgram();
    private final yy.co.cyberagent.android.gpuimage.util.GlProgram smoothProgram = new yy.co.cyberagent.android.gpuimage.util.GlProgram();
    private final yy.co.cyberagent.android.gpuimage.util.GlProgram squareProgram = new yy.co.cyberagent.android.gpuimage.util.GlProgram();
    private final yy.co.cyberagent.android.gpuimage.util.GlProgram meanProgram = new yy.co.cyberagent.android.gpuimage.util.GlProgram();

    /**
     * Size of the reduced intermediate targets, derived in onOutputSizeChanged from the image size
     * and scale. Box sizes in pixels are divided by these to become texture-coordinate offsets.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    /**
     * Smoothing regularizer; the shader receives its reciprocal, so a smaller eps here gives a
     * larger uEps and stronger flattening.
     */
    private float eps = 0.009311f;
    /**
     * Base of the log brightening curve. It must not be 1, or log(1)=0 becomes a divisor in the
     * shader. At 2.0, a value of 0.5 maps to log(1.5)/log(2)≈0.585.
     */
    private float whiteness = 2.0f;
    /**
     * Box size in preview pixels for both the vertical and the horizontal means, sampled every 4
     * pixels.
     */
    private float blurSize = 31.0f;

    /**
     * Single framebuffer object shared by all four passes; each pass re-attaches its own target
     * before drawing. It is null before onOutputSizeChanged and after destroyFramebuffers.
     */
    private IntBuffer mFramebuffer = null;

    /**
     * Downscale factor in tenths: preview size is image size * 10 / scale, so 10 keeps full size
     * and 20 halves it, while 0 makes that integer division throw ArithmeticException.
     */
    private int scale = 10;

    /**
     * Holds I² after the square pass and is then overwritten by the skin pass, so the mean pass
     * must read it in between.
     */
    private final yy.co.cyberagent.android.gpuimage.util.GlTexture  squaredTexture = new yy.co.cyberagent.android.gpuimage.util.GlTexture();
    /**
     * Vertical mean of I², which the final pass reads on texture unit 2.
     */
    private final yy.co.cyberagent.android.gpuimage.util.GlTexture  meanIITexture = new yy.co.cyberagent.android.gpuimage.util.GlTexture();
    /**
     * Output-size target of the final pass, returned by getLastTextureID.
     */
    private final yy.co.cyberagent.android.gpuimage.util.GlTexture  outputTexture = new yy.co.cyberagent.android.gpuimage.util.GlTexture();

    public SkinSmoothFilter(int scale) {
        super();
        this.scale = scale;
        // Boolean.FALSE unboxes to false, so this branch never runs; it only references the Hack
        // class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInit() {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
        // Each pass's shader pair is set once here; uniform and attribute handles are looked up by
        // name through getHandle at draw time.
        skinProgram.setProgram(SKIN_VERTEX_SHADER,SKIN_FRAGMENT_SHADER);
        smoothProgram.setProgram(SMOOTH_VERTEX_SHADER,SMOOTH_FRAGMENT_SHADER);
        squareProgram.setProgram(SQUARE_VERTEX_SHADER,SQUARE_FRAGMENT_SHADER);
        meanProgram.setProgram(MEAN_VERTEX_SHADER,MEAN_FRAGMENT_SHADER);
    }

    /**
     * Draws the shared quad with the currently used program. uSrcTexture is always set to unit 0,
     * so callers bind their main input on GL_TEXTURE0 first. A null texBuffer selects the quad's
     * default texture coordinates; onDrawFrame passes a non-null buffer only to the final pass.
     */
    private void drawProgram(yy.co.cyberagent.android.gpuimage.util.GlProgram program, float[] texMatrix, FloatBuffer texBuffer) {
        final int aPositionHandle = program.getHandle("aPosition");
        final int uMVPMatrixHandle = program.getHandle("uMVPMatrix");
        final int uTexMatrixHandle = program.getHandle("uTexMatrix");
        final int aTextureHandle = program.getHandle("aTextureCoord");
        final int uTextureSamplerHandle = program.getHandle("uSrcTexture");
        GLES20.glUniform1i(uTextureSamplerHandle, 0);
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, IDENTITY_MATRIX, 0);
        GLES20.glUniformMatrix4fv(uTexMatrixHandle, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glVertexAttribPointer(aPositionHandle, vertices.getCoordsPerVertex(), GLES20.GL_FLOAT, false,
                vertices.getVertexStride(), vertices.getVertexArray());
        GLES20.glEnableVertexAttribArray(aTextureHandle);

        if (texBuffer != null) {
            GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT, false, vertices.getTexCoordStride(), texBuffer);
        } else {
            GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT, false, vertices.getTexCoordStride(), vertices.getTexCoordArray());
        }
        // Four vertices drawn as a triangle strip cover the quad, so the fragment shader runs once
        // per pixel of the current viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Pass 1 runs at the preview viewport set by onDrawFrame and squares the external input into
     * squaredTexture, sampling with the identity texture matrix.
     */
    private void renderSquare(int inputTexture, float[] texMatrix, FloatBuffer texBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId(), 0);
        squareProgram.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The camera input is an external OES texture, so it is bound to that target on unit 0
        // instead of GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture);
        drawProgram(squareProgram, IDENTITY_MATRIX, texBuffer);
    }

    /**
     * Pass 2 averages squaredTexture vertically into meanIITexture. It reads pass 1's output and
     * has to finish before pass 3 overwrites that texture.
     */
    private void renderMeanII(int inputTexture, float[] texMatrix, FloatBuffer texBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, meanIITexture.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, meanIITexture.getTextureId(), 0);
        meanProgram.useProgram();
        final int uBoxHeightHandle = meanProgram.getHandle("uBoxHeight");
        final int uYStepHandle = meanProgram.getHandle("uYStep");
        // Dividing by preview height turns pixel counts into texture-space lengths: at height 720
        // the box is 31/720≈0.043 and the step 4/720≈0.0056, giving 8 samples.
        GLES20.glUniform1f(uBoxHeightHandle, blurSize / mPreviewHeight);
        GLES20.glUniform1f(uYStepHandle, 4.0f / mPreviewHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId());
        // A null buffer means default quad coordinates, since squaredTexture is already in preview
        // space.
        drawProgram(meanProgram, IDENTITY_MATRIX, null);
    }

    // 复用 squaredTexture 作为肤色结果的渲染目标
    private void renderSkin(int inputTexture, float[] texMatrix, FloatBuffer texBuffer) {
        // Pass 3 averages the source vertically and converts the average to Cb and Cr on a 0–255
        // scale. Alpha is 1 inside Cb 77–127 and Cr 133–173. Outside that range it is the average
        // of (100-|Cb-102|)/100 and (100-|Cr-153|)/100, squared; for example, Cb 70 and Cr 153
        // give ((0.68+1)/2)²≈0.71.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId(), 0);
        skinProgram.useProgram();
        final int uBoxHeightHandle = skinProgram.getHandle("uBoxHeight");
        final int uYStepHandle = skinProgram.getHandle("uYStep");
        GLES20.glUniform1f(uBoxHeightHandle, blurSize / mPreviewHeight);
        GLES20.glUniform1f(uYStepHandle, 4.0f / mPreviewHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture);
        drawProgram(skinProgram, IDENTITY_MATRIX, texBuffer);
    }

    /**
     * Pass 4 renders at output size into outputTexture, combining all earlier results with the
     * caller's texture matrix and coordinates.
     */
    private void renderSmooth(int inputTexture, float[] texMatrix, FloatBuffer texBuffer) {
        // Viewport width and height come from output height and width, matching how outputTexture
        // is allocated in onOutputSizeChanged.
        GLES20.glViewport(0, 0, mOutputHeight, mOutputWidth);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTexture.getTextureId(), 0);
        smoothProgram.useProgram();    // 用这个FBO对应的程序去渲染输出
        final int uWhitenessHandle = smoothProgram.getHandle("uWhiteness");
        final int uBoxWidthHandle = smoothProgram.getHandle("uBoxWidth");
        final int uXStepHandle = smoothProgram.getHandle("uXStep");
        final int uEpsHandle = smoothProgram.getHandle("uEps");
        final int uMeanHandle = smoothProgram.getHandle("uMeanIITexture");
        final int uTextureHandle = smoothProgram.getHandle("uEffectTexture");

        // The horizontal box and step use preview width, mirroring the vertical ones, so the
        // combined window is about blurSize by blurSize preview pixels.
        GLES20.glUniform1f(uBoxWidthHandle, blurSize / mPreviewWidth);
        GLES20.glUniform1f(uXStepHandle, 4.0f / mPreviewWidth);
        GLES20.glUniform1f(uEpsHandle, 1.0f / eps);
        // Unit 0 holds the camera input (uSrcTexture, set in drawProgram), unit 3 the skin pass
        // result and unit 2 the mean of squares; the binds below must match these numbers.
        GLES20.glUniform1i(uTextureHandle, 3);
        GLES20.glUniform1i(uMeanHandle, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, meanIITexture.getTextureId());
        // The shader first lifts the original with log(x*(w-1)+1)/log(w), which keeps 0 and 1
        // fixed. It builds a mask from the original green and the inverted smoothed green, then
        // sharpens it three times with x<=0.5 ? 2x² : 1-2(1-x)², so 0.4 becomes 0.32, then 0.2048,
        // then 0.084. The lifted color is taken where the mask is low and the original where it is
        // high, and the result is mixed from the original by the skin weight in alpha.
        GLES20.glUniform1f(uWhitenessHandle, whiteness);
        drawProgram(smoothProgram, texMatrix, texBuffer);
    }

    /**
     * Releases the three targets and the framebuffer object; setting mFramebuffer to null makes a
     * later resize or onDestroy skip the second delete.
     */
    private void destroyFramebuffers() {
        squaredTexture.destroy();
        meanIITexture.destroy();
        outputTexture.destroy();

        if (mFramebuffer != null) {
            // IntBuffer.allocate gives an array-backed buffer, so array() holds the single
            // framebuffer id.
            GLES20.glDeleteFramebuffers(mFramebuffer.array().length, mFramebuffer.array(), 0);
            mFramebuffer = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Targets from an earlier size are released before new ones are created at the new size.
        if (mFramebuffer != null) {
            destroyFramebuffers();
        }

        // For example, a 1280x720 image with scale 20 gives 640x360; integer division truncates
        // any remainder.
        mPreviewWidth = mImageWidth * 10 / scale;
        mPreviewHeight = mImageHeight * 10 / scale;

        mFramebuffer = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, mFramebuffer);

        // The textures are created here and then given storage below with null data, so they serve
        // only as render targets.
        squaredTexture.init(GLES20.GL_TEXTURE_2D);

        meanIITexture.init(GLES20.GL_TEXTURE_2D);

        outputTexture.init(GLES20.GL_TEXTURE_2D);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, squaredTexture.getTextureId());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mPreviewWidth, mPreviewHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, meanIITexture.getTextureId());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mPreviewWidth, mPreviewHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture.getTextureId());
        // Allocated as output height by output width, the same order renderSmooth uses for its
        // viewport.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputHeight, mOutputWidth, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        // Throws RuntimeException when the currently bound framebuffer does not report complete.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete, status=" + status);
        }

        // Unbinds so that later drawing does not target this filter's framebuffer or texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    }

    @Override
    public int getLastTextureID() {
        // The next stage reads the final pass's result from this texture.
        return outputTexture.getTextureId();
    }

    @Override
    public void onDrawFrame(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer, final int targetFrameBuffer, final float[] targetMatrix) {
        GlUtil.checkGlError("glFramebufferRenderbuffer");
        // Queued tasks run before the initialization check, so they still run on frames that are
        // then skipped.
        runPendingOnDrawTasks();
        GlUtil.checkGlError("glFramebufferRenderbuffer");

        if (!isInitialized()) {
            return;
        }
        // The first three passes draw at the reduced preview size; renderSmooth switches the
        // viewport to output size.
        GLES20.glViewport(0, 0, mPreviewWidth, mPreviewHeight);

        // The order is required: square, then mean, then skin overwrites squaredTexture, then
        // smooth reads all three. Only the last pass receives the caller's matrix and texture
        // coordinates.
        renderSquare(textureId, IDENTITY_MATRIX, null);
        renderMeanII(textureId, IDENTITY_MATRIX, null);
        renderSkin(textureId, IDENTITY_MATRIX, null);
        renderSmooth(textureId, targetMatrix, textureBuffer);
        GlUtil.checkGlError("glFramebufferRenderbuffer");
    }

    @Override
    public void onDestroy(){
        // Releases the intermediate textures and the shared framebuffer object.
        destroyFramebuffers();
    }
}
