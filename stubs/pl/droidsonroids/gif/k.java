/*
 * Stand-in for the GIF library's decode options (outside code): a, the sample size (1 decodes
 * every pixel); b, 1 when the frames are opaque.
 */
package pl.droidsonroids.gif;

public class k {
    public int a = 1;
    public int b;
}
