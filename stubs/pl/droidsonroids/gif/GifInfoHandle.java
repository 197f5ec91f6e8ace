/*
 * Stand-in for the GIF library's decoder core (native code that does not run on this JVM): it
 * decodes with the JDK's own GIF reader (javax.imageio), composing each frame over the ones
 * before it, and renders frames into Bitmaps, looping as often as the file's loop count says
 * (0: for ever). A source without the GIF header or without a whole frame is refused.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class GifInfoHandle {
    private final List<int[]> frames = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();
    private int width;
    private int height;
    private int loopCount = 1;
    private String comment;
    private int sample = 1;
    private int current = -1;
    private int loopsPlayed;
    private boolean recycled;

    GifInfoHandle(byte[] data) throws IOException {
        String header = new String(data, 0, Math.min(6, data.length), java.nio.charset.StandardCharsets.US_ASCII);
        if (!header.equals("GIF87a") && !header.equals("GIF89a")) {
            throw new IOException("Not a GIF");
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            ImageReader reader = readers.next();
            reader.setInput(in, false);
            Node stream = reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
            for (Node n = stream.getFirstChild(); n != null; n = n.getNextSibling()) {
                if ("LogicalScreenDescriptor".equals(n.getNodeName())) {
                    width = number(n, "logicalScreenWidth");
                    height = number(n, "logicalScreenHeight");
                }
            }
            BufferedImage canvas = null;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage image = reader.read(i);
                IIOMetadata meta = reader.getImageMetadata(i);
                Node tree = meta.getAsTree("javax_imageio_gif_image_1.0");
                int x = 0;
                int y = 0;
                int delay = 0;
                for (Node n = tree.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if ("ImageDescriptor".equals(n.getNodeName())) {
                        x = number(n, "imageLeftPosition");
                        y = number(n, "imageTopPosition");
                    } else if ("GraphicControlExtension".equals(n.getNodeName())) {
                        delay = number(n, "delayTime") * 10;
                    } else if ("ApplicationExtensions".equals(n.getNodeName())) {
                        // In this stub, any application extension with at least three data bytes
                        // sets the loop count, read from its second and third bytes with the low
                        // byte first. The GIF format keeps the loop count only in the NETSCAPE2.0
                        // extension, and the library reads it from there, but this stub never
                        // checks the extension's identifier.
                        Node app = n.getFirstChild();
                        Object bytes = app == null ? null : ((javax.imageio.metadata.IIOMetadataNode) app).getUserObject();
                        if (bytes instanceof byte[] && ((byte[]) bytes).length >= 3) {
                            byte[] b = (byte[]) bytes;
                            loopCount = (b[1] & 0xff) | (b[2] & 0xff) << 8;
                        }
                    } else if ("CommentExtensions".equals(n.getNodeName()) && n.getFirstChild() != null) {
                        comment = attribute(n.getFirstChild(), "value");
                    }
                }
                if (width == 0) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
                if (canvas == null) {
                    canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                }
                // Each frame is drawn over the canvas left by the frames before it, whatever
                // disposal method its Graphic Control Extension names. This stub therefore never
                // clears a frame's area to the background or restores the previous image. The
                // GIF89a format and the library's native decoder both apply those disposal
                // methods.
                Graphics2D g = canvas.createGraphics();
                g.drawImage(image, x, y, null);
                g.dispose();
                frames.add(canvas.getRGB(0, 0, width, height, null, 0, width));
                durations.add(delay);
            }
            reader.dispose();
            if (frames.isEmpty()) {
                throw new IOException("No whole frame in the GIF");
            }
        } catch (RuntimeException e) {
            throw new IOException("Not a GIF: " + e.getMessage(), e);
        }
    }

    private static String attribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        Node value = attributes == null ? null : attributes.getNamedItem(name);
        return value == null ? null : value.getNodeValue();
    }

    private static int number(Node node, String name) {
        String value = attribute(node, name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Options: the sample size (1 renders every pixel) and whether the frames are opaque. */
    void a(int sampleSize, int opaque) {
        sample = Math.max(1, sampleSize);
    }

    void a() {
        recycled = true;
        frames.clear();
    }

    void a(int index, Bitmap bitmap) {
        current = Math.min(index, frames.size() - 1);
        draw(bitmap);
    }

    void b(int index, Bitmap bitmap) {
        a(index, bitmap);
    }

    /**
     * Renders the next frame, back to the first after the last while loops remain; @return The ms
     * until the one after, or -1 once the last loop has ended.
     */
    long a(Bitmap bitmap) {
        if (recycled) {
            return -1;
        }
        if (current >= frames.size() - 1) {
            if (loopCount != 0 && ++loopsPlayed >= loopCount) {
                return -1;
            }
            current = -1;
        }
        current++;
        draw(bitmap);
        return durations.get(current);
    }

    private void draw(Bitmap bitmap) {
        int w = s();
        int h = t();
        int[] frame = frames.get(current);
        int[] sampled = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                sampled[y * w + x] = frame[y * sample * width + x * sample];
            }
        }
        bitmap.setPixels(sampled, 0, w, 0, 0, w, h);
    }

    int b(int index) {
        return durations.get(index);
    }

    int f() {
        return current;
    }

    long g() {
        long position = 0;
        for (int i = 0; i < current; i++) {
            position += durations.get(i);
        }
        return position;
    }

    long m() {
        return (long) s() * t() * 4;
    }

    int i() {
        return loopCount;
    }

    int s() {
        return width / sample;
    }

    int t() {
        return height / sample;
    }

    int u() {
        return frames.size();
    }

    String e() {
        return comment;
    }
}
