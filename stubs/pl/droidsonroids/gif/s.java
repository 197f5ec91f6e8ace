/*
 * Stand-in for the GIF library's input source (outside code): the GIF's bytes, opened into its
 * decoder core.
 */
package pl.droidsonroids.gif;

import java.io.IOException;

public class s {
    private final byte[] data;

    public s(byte[] data) {
        this.data = data;
    }

    GifInfoHandle a() throws IOException {
        return new GifInfoHandle(data);
    }
}
