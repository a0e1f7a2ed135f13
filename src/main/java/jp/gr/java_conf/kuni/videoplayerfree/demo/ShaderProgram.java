/*
 * Holds the demo's single shader program as static state. createProgram compiles a vertex shader
 * that multiplies each position by u_PMatrix·u_MMatrix and a fragment shader that outputs the
 * interpolated per-vertex color. It links them, makes the program current and records the
 * locations SceneRenderer reads. The renderer builds viewMatrix and projectionMatrix with
 * setLookAt, setFrustum and Matrix calls, then sends them with uploadMatrices. createProgram must
 * run on the GL thread with a current context before any location is used.
 */
package jp.gr.java_conf.kuni.videoplayerfree.demo;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class ShaderProgram {
    /** Matrix location */
    public static int mMatrixLocation;

    /** Projection matrix location */
    public static int pMatrixLocation;

    /** Attribute location */
    public static int aPositionLocation;

    /** Attribute for color */
    public static int aColorLocation;

    /** Attribute for UV */
    public static int aUvLocation;

    private static int programId;

    public static float[] viewMatrix = new float[16];
    public static float[] projectionMatrix = new float[16];

    public static void createProgram() {
        String vertexShaderCode =
                "uniform mat4 u_MMatrix;" +
                        "uniform mat4 u_PMatrix;" +
                        "attribute vec4 a_Position;" +
                        "attribute vec4 a_Color;" +
                        "varying vec4 v_Color;" +
                        "void main(){" +
                        "gl_Position=u_PMatrix*u_MMatrix*a_Position;" +
                        "v_Color=a_Color;" +
                        "}";
        String fragmentShaderCode =
                "precision mediump float;" +
                        "varying vec4 v_Color;" +
                        "void main(){" +
                        "gl_FragColor = v_Color;" +
                        "}";

        int vShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vShader);
        GLES20.glAttachShader(programId, fShader);
        GLES20.glLinkProgram(programId);

        mMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MMatrix");
        pMatrixLocation = GLES20.glGetUniformLocation(programId, "u_PMatrix");
        aPositionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        // The vertex shader declares no a_UV, so GL returns -1 for this location.
        aUvLocation = GLES20.glGetAttribLocation(programId, "a_UV");
        aColorLocation = GLES20.glGetAttribLocation(programId, "a_Color");

        // The program stays current for all later draws, which lets uploadMatrices set its
        // uniforms without binding it again.
        GLES20.glUseProgram(programId);
    }

    private static int compileShader(int shaderType, String shaderCode){
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static void uploadMatrices() {
        // transpose is false because android.opengl.Matrix arrays are already column-major, as GL
        // expects; viewMatrix is sent as u_MMatrix.
        GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
    }

    /**
     * top = near·tan(fovy/2), so fovy is the full vertical angle and the horizontal extent is top
     * scaled by aspect. With fovy 20, near 1 and aspect 1.7778, the near plane spans ±0.1763
     * vertically and ±0.313 horizontally. The frustum is multiplied into matrix, so callers reset
     * it to identity first.
     */
    public static void setFrustum(float[] matrix, float fovy, float aspect, float near, float far) {
        // half of the angle in radians (PI / 360)
        float top = near * (float) Math.tan(fovy * 0.008726646259971648);
        float bottom = -top;

        float[] matrix2 = new float[16];
        Matrix.frustumM(matrix2, 0, bottom * aspect, top * aspect, bottom, top, near, far);
        multiplyMatrix(matrix, matrix2);
    }

    /**
     * Like setFrustum, this multiplies into matrix instead of replacing it.
     */
    public static void setLookAt(float[] matrix, float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        float[] matrix2 = new float[16];
        Matrix.setLookAtM(matrix2,0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        multiplyMatrix(matrix, matrix2);
    }

    /**
     * Sets m1 to m1 × m2, so m2 acts on a vertex first. The temporary array is needed because
     * Matrix.multiplyMM gives undefined results when the result overlaps an input.
     */
    public static void multiplyMatrix(float[] m1, float[] m2) {
        float[] mResult = new float[16];
        Matrix.multiplyMM(mResult, 0, m1, 0, m2, 0);
        System.arraycopy(mResult, 0, m1, 0, 16);
    }
}
