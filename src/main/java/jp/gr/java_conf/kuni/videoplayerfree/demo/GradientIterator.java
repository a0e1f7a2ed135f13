/*
 * Precomputes count RGB colors in the constructor by blending linearly through a fixed seven-entry
 * palette, then returns them in order through the Iterator methods. nextColor returns the stored
 * arrays themselves, and null once all count colors have been returned.
 */
package jp.gr.java_conf.kuni.videoplayerfree.demo;

import java.util.Iterator;

public class GradientIterator implements Iterator<float[]> {
    private int index = 0;
    private float[] violet = {0.6549f, 0.3411f, 0.6588f};
    private float[] navy = {0.1372f, 0.2784f, 0.5803f};
    private float[] azure = {0.0f, 0.4039f, 0.749f};
    private float[] green = {0.0f, 0.5019f, 0.0f};
    private float[] gold = {1.0f, 0.8313f, 0.0f};
    private float[] amber = {1.0f, 0.7176f, 0.298f};
    private float[] crimson = {0.9294f, 0.1019f, 0.2392f};
    private float[][] colors;
    public int count;
    private float[][] palette = new float[7][3];

    @Override
    public float[] next() {
        return nextColor();
    }

    @Override
    public void remove() {
        // do nothing
    }

    public GradientIterator(int count) {
        this.count = count;
        colors = new float[count][3];
        // c is the length of each blended span: the first loop fills spans palette[j]→palette[j+1]
        // of c entries each, with k counting 0..c-1 within a span and j advancing every c entries.
        int c = count / 6;
        int j = 0;
        int k = 0;
        palette[0] = violet;
        palette[1] = navy;
        palette[2] = azure;
        palette[3] = green;
        palette[4] = gold;
        palette[5] = amber;
        palette[6] = crimson;
        for (int i = 0; i < count - (count % c + c); i++) {
            if (i % c == 0 && i != 0) {
                j = j + 1;
            }
            float rate = (float)k/(float)c;
            colors[i][0] = palette[j][0] + (palette[j+1][0] - palette[j][0]) * rate;
            colors[i][1] = palette[j][1] + (palette[j+1][1] - palette[j][1]) * rate;
            colors[i][2] = palette[j][2] + (palette[j+1][2] - palette[j][2]) * rate;
            k++;
            if (k == c) {
                k = 0;
            }
        }
        // The last count % c + c entries all blend palette[5]→palette[6]. For count 50: c = 8, the
        // first loop fills 40 entries over spans 0→1 through 4→5, and k is back at 0 for these
        // final 10, whose rates run 0.0 to 0.9.
        for (int i = count - (count % c + c); i < count; i++) {
            float rate = (float)k/(float)(count % c + c);
            colors[i][0] = palette[5][0] + (palette[6][0] - palette[5][0]) * rate;
            colors[i][1] = palette[5][1] + (palette[6][1] - palette[5][1]) * rate;
            colors[i][2] = palette[5][2] + (palette[6][2] - palette[5][2]) * rate;
            k++;
        }
    }

    @Override
    public boolean hasNext() {
        return (index < count);
    }

    public float[] nextColor() {
        float[] ret = null;
        if (this.hasNext()) {
            ret = colors[index];
            index++;
        }
        return ret;
    }
}
