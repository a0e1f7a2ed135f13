/*
 * Builds the two GL ES 2.0 programs used for drawing: one samples an ordinary 2D texture and one
 * samples an external OES texture. Both share a vertex shader that transforms positions by the
 * projection times the model matrix and passes UV and alpha through. initPrograms must run on the
 * GL thread with a current context before the use and upload calls. After it, callers pick a
 * program with usePictureProgram or useVideoProgram, fill modelMatrix and projMatrix with the
 * apply and multiply helpers, and push them with uploadMatrices.
 */
package jp.gr.java_conf.kuni.videoplayerfree.render;

import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glBindAttribLocation;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.Matrix.frustumM;
import static android.opengl.Matrix.multiplyMM;
import static android.opengl.Matrix.setLookAtM;

/**
 * Holds two GL programs that share one vertex shader and expose their locations and matrices as
 * static state. The attributes sit at the same locations in both programs; the matrix handles
 * belong to the program last put in use.
 */
public class GlShaders {
    /**
     * Program object names from glCreateProgram, set by initPrograms.
     */
    private static int pictureProgram;
    private static int videoProgram;

    /**
     * Locations come from glGetUniformLocation or glGetAttribLocation; a name the linked program
     * doesn't use yields -1.
     */
    public static int modelMatrixHandle;
    public static int projMatrixHandle;
    public static int positionHandle;
    public static int colorHandle;
    public static int uvHandle;
    public static int alphaHandle;
    /**
     * pictureTexHandle is a location in the picture program and videoTexHandle one in the video
     * program; a uniform location only has meaning for its own program.
     */
    public static int pictureTexHandle;
    public static int videoTexHandle;

    /**
     * Column-major 4x4 matrices in the layout android.opengl.Matrix uses. The apply and multiply
     * helpers change them in place, and uploadMatrices sends both.
     */
    public static float[] modelMatrix = new float[16];
    public static float[] projMatrix = new float[16];

    public static void initPrograms() {
        String vertexShader =
                "uniform mat4 u_MMatrix;"
                        + "uniform mat4 u_PMatrix;"
                        + "attribute vec4 a_Position;"
                        + "attribute vec4 a_Color;"
                        + "attribute vec2 a_UV;"
                        + "attribute vec4 a_Alpha;"
                        + "varying vec4 v_Color;"
                        + "varying vec2 v_UV;"
                        + "varying vec4 v_Alpha;"
                        + "void main()"
                        + "{"
                        + "gl_Position=u_PMatrix*u_MMatrix*a_Position;"
                        + "v_Color=a_Color;"
                        + "v_UV=a_UV;"
                        + "v_Alpha=a_Alpha;"
                        + "}";

        // This one vertex shader object is attached to both programs.
        int vertexShaderId = compileShader(GL_VERTEX_SHADER, vertexShader);

        String pictureFragmentShader = "precision mediump float;"
                + "varying vec2 v_UV;"
                + "varying vec4 v_Alpha;"
                + "uniform sampler2D u_PictureTex;"
                + "void main()"
                + "{"
                + "vec4 pictureTex = texture2D(u_PictureTex, v_UV);"
                + "gl_FragColor = pictureTex * v_Alpha;"
                + "}";

        int pictureFragment = compileShader(GL_FRAGMENT_SHADER, pictureFragmentShader);

        pictureProgram = glCreateProgram();
        glAttachShader(pictureProgram, vertexShaderId);
        glAttachShader(pictureProgram, pictureFragment);
        // Attribute locations only take effect if they are bound before linking.
        bindAttributes(pictureProgram);
        glLinkProgram(pictureProgram);

        // These are read from the picture program. The attribute locations also hold for the video
        // program because both bind the same fixed slots.
        modelMatrixHandle = glGetUniformLocation(pictureProgram, "u_MMatrix");
        projMatrixHandle = glGetUniformLocation(pictureProgram, "u_PMatrix");
        positionHandle = glGetAttribLocation(pictureProgram, "a_Position");
        uvHandle = glGetAttribLocation(pictureProgram, "a_UV");
        alphaHandle = glGetAttribLocation(pictureProgram, "a_Alpha");
        pictureTexHandle = glGetUniformLocation(pictureProgram, "u_PictureTex");

        // The extension line ends with a newline because a preprocessor directive must sit on its
        // own line; the rest of the source can stay on one line.
        String videoFragmentShader =
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;"
                        + "varying vec2 v_UV;"
                        + "varying vec4 v_Alpha;"
                        + "uniform samplerExternalOES u_VideoTex;"
                        + "void main()"
                        + "{"
                        + "vec4 videoTex = texture2D(u_VideoTex, v_UV);"
                        + "gl_FragColor = videoTex * v_Alpha;"
                        + "}";

        int videoFragment = compileShader(GL_FRAGMENT_SHADER, videoFragmentShader);

        videoProgram = glCreateProgram();
        glAttachShader(videoProgram, vertexShaderId);
        glAttachShader(videoProgram, videoFragment);
        bindAttributes(videoProgram);
        glLinkProgram(videoProgram);

        videoTexHandle = glGetUniformLocation(videoProgram, "u_VideoTex");
    }

    public static void usePictureProgram() {
        glUseProgram(pictureProgram);
        // Uniform locations differ per program, so the matrix locations are fetched again for the
        // program just selected.
        modelMatrixHandle = glGetUniformLocation(pictureProgram, "u_MMatrix");
        projMatrixHandle = glGetUniformLocation(pictureProgram, "u_PMatrix");
    }

    public static void useVideoProgram() {
        glUseProgram(videoProgram);
        modelMatrixHandle = glGetUniformLocation(videoProgram, "u_MMatrix");
        projMatrixHandle = glGetUniformLocation(videoProgram, "u_PMatrix");
    }

    /**
     * Gives the attributes fixed locations before linking, so positionHandle, uvHandle and
     * alphaHandle serve both programs.
     */
    private static void bindAttributes(int program) {
        glBindAttribLocation(program, 0, "a_Position");
        glBindAttribLocation(program, 1, "a_UV");
        glBindAttribLocation(program, 2, "a_Alpha");
    }

    private static int compileShader(int shaderType, String shaderCode) {
        int shader = glCreateShader(shaderType);
        glShaderSource(shader, shaderCode);
        glCompileShader(shader);
        return shader;
    }

    public static void uploadMatrices() {
        // glUniform writes to the current program, so a use call must come first or the values go
        // to the wrong program.
        glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0);
        glUniformMatrix4fv(projMatrixHandle, 1, false, projMatrix, 0);
    }

    public static void applyPerspective(
            float[] m, float fovy, float aspect, float zNear, float zFar) {
        // fovy is in degrees, and fovy * PI/360 is half the angle in radians. Example: fovy 90 and
        // aspect 1.5 give top = zNear, bottom = -zNear, left = -1.5 zNear and right = 1.5 zNear.
        float top = zNear * (float) Math.tan(fovy * (Math.PI / 360.0f));
        float bottom = -top;
        float left = bottom * aspect;
        float right = top * aspect;

        float[] mp = new float[16];
        frustumM(mp, 0, left, right, bottom, top, zNear, zFar);

        // Post-multiplies, so m becomes m times the frustum rather than being replaced; starting
        // from identity gives the plain projection.
        multiplyInto(m, mp);
    }

    public static void applyLookAt(
            float[] m,
            float eyeX, float eyeY, float eyeZ,
            float lookX, float lookY, float lookZ,
            float upX, float upY, float upZ) {
        float[] mv = new float[16];
        setLookAtM(mv, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

        // The view matrix is multiplied onto m, not stored in place of it.
        multiplyInto(m, mv);
    }

    public static void multiplyInto(float[] m, float[] rhs) {
        float[] tmp = new float[16];
        // multiplyMM's result is undefined if the output array overlaps an input, so the product
        // goes to tmp and is copied back. The result is m times rhs, so rhs's transform reaches
        // vertices first.
        multiplyMM(tmp, 0, m, 0, rhs, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }
}
