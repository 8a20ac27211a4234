/*
 * Fragment-shader beauty filter that smooths and whitens skin-coloured regions of a texture while
 * leaving other regions close to the original. The constructor hands the base filter a vertex
 * shader, which maps texture coordinates through uTexMatrix, and the fragment shader. onInit looks
 * up the uniform handles once the base class has built the program. onOutputSizeChanged then
 * pushes every uniform through setUniforms, because the sampling box and step are given in texture
 * units derived from the image size. So onInit must run before the first size change.
 */
package yy.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import com.dodola.rocoo.Hack;

public class BeautyWhitenFilter extends GPUImageFilter {

    // Skin-weighted box smoothing blended with a logarithmic whitening curve.
    public static final String FRAGMENT_SHADER = "precision mediump float;varying highp vec2 textureCoordinate;\n \n" +
            " uniform sampler2D inputImageTexture;\n" +
            "uniform float uEps;\n" +
            "uniform float uBoxWidth;\n" +
            "uniform float uBoxHeight;\n" +
            "uniform float uXStep;\n" +
            "uniform float uYStep;\n" +
            "uniform float uWhiteness;\n" +
            "\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 II = textureColor * textureColor;\n" +
            "    lowp vec4 sum_I = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "    lowp vec4 sum_II = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "    int num = 0;\n" +
            "    lowp float halfW = uBoxWidth / 2.0;\n" +
            "    lowp float halfH = uBoxHeight / 2.0;\n" +
            "\n" +
            "    for (lowp float i = -halfW; i < halfW; i += 2.0*uXStep)\n" +
            "    {\n" +
            "        for (lowp float j = -halfH; j < halfH; j += 2.0*uYStep)\n" +
            "        {\n" +
            "            lowp vec4 pixel = texture2D(inputImageTexture, textureCoordinate + vec2(i, j));\n" +
            "\n" +
            "            lowp float Cb = -0.148 * pixel.r * 255.0 - 0.291 * pixel.g * 255.0 + 0.439 * pixel.b * 255.0 + 128.0;\n" +
            "            lowp float Cr = 0.439 * pixel.r * 255.0 - 0.368 * pixel.g * 255.0 - 0.071 * pixel.b * 255.0 + 128.0;\n" +
            "            if (Cb > 77.0 && Cb < 127.0 && Cr > 133.0 && Cr < 173.0)\n" +
            "            {\n" +
            "                pixel.a = 1.0;\n" +
            "            }\n" +
            "            else\n" +
            "            {\n" +
            "                lowp float maxSkinVal = 100.0;\n" +
            "                lowp float skinValueCb = (maxSkinVal - abs(Cb - 102.0)) / maxSkinVal;\n" +
            "                lowp float skinValueCr = (maxSkinVal - abs(Cr - 153.0)) / maxSkinVal;\n" +
            "                pixel.a = (skinValueCb + skinValueCr) * 0.5;\n" +
            "                pixel.a = pow(pixel.a, 2.0);\n" +
            "            }\n" +
            "            sum_I += pixel;\n" +
            "            sum_II += pixel * pixel;\n" +
            "            num++;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    lowp vec4 mean_I = sum_I / float(num);\n" +
            "    lowp vec4 mean_II = sum_II / float(num);\n" +
            "    lowp vec4 var_I = mean_II - mean_I * mean_I;\n" +
            "    lowp vec4 uA = var_I / (var_I + uEps);\n" +
            "    lowp vec4 uB = mean_I - uA * mean_I;\n" +
            "    lowp vec4 epf = uA * textureColor + uB;\n" +
            "\n" +
            "    lowp vec4 oral = textureColor;\n" +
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
            " gl_FragColor = vec4(mix(oral.rgb, res.rgb, mean_I.a), 1.0); \n" +
            "}\n";


    /**
     * Uniform handles are filled by onInit and read only by setUniforms, so writing through them
     * before onInit would target uninitialised locations.
     */
    private int boxWidthLocation;
    private int boxHeightLocation;
    private int xStepLocation;
    private int yStepLocation;
    private int epsLocation;
    /**
     * In the shader, the final colour mixes original and processed RGB by mean_I.a, the average
     * skin weight of the sampled neighbours. Samples whose Cb/Cr fall in the skin window count
     * 1.0, and others get a squared falloff, so non-skin areas stay nearly unchanged.
     */
    private int whitenessLocation;

    private float epsilon = 0.009311f;
    /**
     * Base of the shader's whitening curve log(c*(w-1)+1)/log(w), which keeps 0 and 1 fixed. With
     * the default w = 2 and c = 0.5, it gives log(1.5)/log(2) ≈ 0.585, so midtones are lifted.
     */
    private float whiteness = 2.0f;


    /**
     * The whiteness argument is stored and sent to the GPU only on the next setUniforms call, not
     * at construction.
     */
    public BeautyWhitenFilter(float whiteness) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 uTexMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                "}", FRAGMENT_SHADER);
        this.whiteness = whiteness;
    }

    public BeautyWhitenFilter() {
        this(2.0f);
        // Boolean.FALSE unboxes to false, so the print never runs; the line only references the
        // Hack class.
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public void onInit() {
        super.onInit();

        boxWidthLocation = GLES20.glGetUniformLocation(getProgram(), "uBoxWidth");
        boxHeightLocation = GLES20.glGetUniformLocation(getProgram(), "uBoxHeight");
        xStepLocation = GLES20.glGetUniformLocation(getProgram(), "uXStep");
        yStepLocation = GLES20.glGetUniformLocation(getProgram(), "uYStep");
        epsLocation = GLES20.glGetUniformLocation(getProgram(), "uEps");
        whitenessLocation = GLES20.glGetUniformLocation(getProgram(), "uWhiteness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        // Box and step uniforms depend on mImageWidth and mImageHeight, so they are re-sent on
        // every size change.
        setUniforms();
    }

    /**
     * Requires onInit to have run and a nonzero output size, since each dimension is a divisor
     * below.
     */
    public void setUniforms() {
        setFloat(whitenessLocation, whiteness);
        // Epsilon for the shader's guided smoothing uA = var/(var+eps). For a flat patch var ≈ 0,
        // so uA ≈ 0 and the output is roughly the neighbourhood mean (smoothed). If the variance
        // is far above 0.01, uA nears 1 and detail is kept.
        setFloat(epsLocation, 0.01f);
        // Box spans 31 pixels expressed in texture units, e.g. 31/720 ≈ 0.043 for a 720-pixel-wide
        // image.
        setFloat(boxWidthLocation, 31 / (float) mImageWidth);
        setFloat(boxHeightLocation, 31 / (float) mImageHeight);
        // The shader advances by 2*uXStep, which is 12 pixels. Across the 31-pixel box, offsets
        // −15.5, −3.5 and 8.5 are sampled, giving 3 samples per axis and 9 in all.
        setFloat(xStepLocation, 6 / (float) mImageWidth);
        setFloat(yStepLocation, 6 / (float) mImageHeight);
    }
}
