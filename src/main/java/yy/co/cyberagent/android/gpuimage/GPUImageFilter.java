/*
 * A base filter that draws one texture over a four-vertex triangle-strip quad with a program built
 * from the given sources. init runs onInit (compile, link and location lookups), then sets
 * initialized, then runs onInitialized. Subclasses can extend onInit to look up more locations and
 * use onInitialized for first uniform values. Uniform changes from any thread are queued with
 * runOnDraw and run inside onDraw after glUseProgram, so they reach this program on the GL thread.
 * destroy deletes the program, and init can build it again.
 */
package yy.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * A GL filter over the camera picture: its shader program, built on the GL thread by init, the
 * uniforms set through tasks that run before the next draw, and the picture and output sizes.
 */
public class GPUImageFilter {

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * A FIFO of uniform updates, guarded by its own lock; it may be filled from any thread and is
     * drained only in onDraw.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
    private int program;
    private int attribPosition;
    private int uniformTexture;
    private int attribTextureCoordinate;
    /**
     * Set only after onInit returns, so onDraw draws nothing before init.
     */
    private boolean initialized;

    protected int mOutputWidth;
    protected int mOutputHeight;
    protected int mImageWidth;
    protected int mImageHeight;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Builds the program; call on the GL thread. */
    public final void init() {
        // Order matters: onInitialized runs with the program and locations already set.
        onInit();
        initialized = true;
        onInitialized();
    }

    public void onInit() {
        // The names must match the shader variables; a name the program lacks gives location -1.
        program = link(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
    }

    public void onInitialized() {
    }

    /** The picture is drawn at the output size; both are kept for the filters' uniforms. */
    public void onOutputSizeChanged(int width, int height) {
        // The image size is set equal to the output size, so subclasses reading mImageWidth see
        // the output width.
        mOutputWidth = width;
        mOutputHeight = height;
        mImageWidth = width;
        mImageHeight = height;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return program;
    }

    /** Draws texture with the filter over the quad in cube, sampling at textureCoords. */
    public void onDraw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        // glUseProgram comes before the queued tasks because glUniform acts on the current
        // program; without it, the tasks would set another program's uniforms.
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        // The queue is drained even before init, so tasks are not kept waiting.
        if (!initialized) {
            return;
        }
        // GL reads from the buffer's current position, hence the rewind. With two floats per
        // vertex and stride 0 (tightly packed), the four vertices need at least 8 floats.
        cube.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureCoords.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // Unit 0 and the sampler value 0 must match for the shader to read this texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays keeps the next program from inheriting them.
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
    }

    public void destroy() {
        initialized = false;
        // Clears initialized and deletes the program; init can build a new one.
        GLES20.glDeleteProgram(program);
    }

    /**
     * location and value are captured now and applied on the next onDraw. Two calls for the same
     * location run in order, so the last one wins.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void runOnDraw(Runnable task) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(task);
        }
    }

    /**
     * The lock is reentrant and the loop rechecks isEmpty, so a task that queues another task sees
     * it run in the same pass.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    private static int link(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // GL ignores glDeleteShader(0), so deleting both is harmless when only one failed.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int prog = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog, vertex);
        GLES20.glAttachShader(prog, fragment);
        GLES20.glLinkProgram(prog);
        int[] status = new int[1];
        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting attached shaders only flags them; GL frees them when the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(prog);
            return 0;
        }
        return prog;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
