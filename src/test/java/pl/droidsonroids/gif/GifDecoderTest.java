/*
 * Builds small GIFs in memory with ImageIO's GIF writer. It checks that GifDecoder reads their
 * size, frame count, durations and loop count, and that it renders and seeks frames into a bitmap.
 * It also checks that the decoder refuses a bitmap that is too small and data that is not a whole
 * GIF. A second test runs RenderTask by hand on drawable f, run by run, through the GIF's two
 * loops.
 */
package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    /**
     * Opaque ARGB colours, so a decoded pixel can be compared to them exactly.
     */
    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    /** A 4x3 GIF of three solid frames (red, green, blue), 100/200/300 ms, looping twice. */
    static byte[] gif() throws Exception {
        return gif(2);
    }

    /** The same GIF with the given loop count (0: forever). */
    static byte[] gif(int loops) throws Exception {
        // Takes the first GIF writer that ImageIO offers.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int n = 0; n < COLOURS.length; n++) {
                // The RGB image has no alpha, and decoded GIF pixels come back opaque, which
                // matches the FF alpha in COLOURS.
                BufferedImage frame = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 4; x++) {
                    for (int y = 0; y < 3; y++) {
                        frame.setRGB(x, y, COLOURS[n]);
                    }
                }
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                // GIF delays count hundredths of a second, so frames n = 0, 1 and 2 get 10, 20 and
                // 30, which are 100, 200 and 300 ms.
                control.setAttribute("delayTime", String.valueOf(10 * (n + 1)));
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                // The NETSCAPE 2.0 extension holds the loop count for the whole file, so only the
                // first frame carries it.
                if (n == 0) {
                    IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
                    IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
                    app.setAttribute("applicationID", "NETSCAPE");
                    app.setAttribute("authenticationCode", "2.0");
                    // The sub-block is id 1 followed by the loop count as a little-endian 16-bit
                    // value: loops is the low byte and 0 the high byte, so counts from 0 to 255
                    // fit.
                    app.setUserObject(new byte[]{1, (byte) loops, 0});
                    apps.appendChild(app);
                    root.appendChild(apps);
                }
                // Writing the edited tree back is what puts the new nodes into the metadata the
                // frame is written with.
                meta.setFromTree("javax_imageio_gif_image_1.0", root);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            // Ending the sequence writes the GIF trailer, and only then are the bytes complete.
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    @Test
    public void theDecoderReportsTheGifAndRendersAndSeeksItsFrames() throws Exception {
        GifDecoder decoder = new GifDecoder(new s(gif()));
        assertEquals("4x3", decoder.getWidth() + "x" + decoder.getHeight());
        assertEquals(3, decoder.getNumberOfFrames());
        assertEquals("100 200 300", decoder.getFrameDuration(0) + " " + decoder.getFrameDuration(1) + " "
                + decoder.getFrameDuration(2));
        assertEquals(2, decoder.getLoopCount());
        assertTrue(decoder.isAnimated());
        // A loop count of 0 still counts as animated.
        assertTrue(new GifDecoder(new s(gif(0))).isAnimated());

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        decoder.renderFrame(1, bitmap);
        // Rendering frame 1 gives green at any pixel, because every frame is a single colour.
        assertEquals(COLOURS[1], bitmap.getPixel(2, 1));
        decoder.seekToFrame(2, bitmap);
        assertEquals(COLOURS[2], bitmap.getPixel(0, 0));
        assertEquals(2, decoder.getCurrentFrameIndex());
        assertEquals(300, decoder.getCurrentPosition());

        try {
            // The bitmap is 3 wide against the GIF's 4.
            decoder.renderFrame(0, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
            fail("a bitmap smaller than the GIF is refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("too small"));
        }

        // Data that is no GIF, and a GIF cut inside its first frame, are refused.
        for (byte[] data : new byte[][] {"no GIF here".getBytes(), java.util.Arrays.copyOf(gif(), 40)}) {
            try {
                // Both inputs must fail while the decoder is being built, with an IOException.
                new GifDecoder(new s(data));
                fail("no whole GIF is refused");
            } catch (java.io.IOException expected) {
            }
        }
    }

    @Test
    public void theRenderTaskAdvancesTheFrameAndSchedulesTheNext() throws Exception {
        f drawable = new f(new s(gif()));
        drawable.setVisible(true, false);
        // One run on a visible drawable renders the first frame into it.
        new RenderTask(drawable).run();
        assertEquals(0, drawable.n());
        assertEquals(COLOURS[0], drawable.getFrame().getPixel(0, 0));
        // The next run is due within frame 0's 100 ms.
        assertTrue(drawable.j.getDelay(TimeUnit.MILLISECONDS) <= 100);
        assertTrue(drawable.i.hasMessages(-1));

        // Cancelling j keeps its scheduled run from competing with the runs made by hand.
        drawable.j.cancel(false);
        new RenderTask(drawable).run();
        new RenderTask(drawable).run();
        assertEquals(2, drawable.n());
        // The GIF loops twice: back to its first frame, then it stops after its last.
        new RenderTask(drawable).run();
        assertEquals(0, drawable.n());
        assertTrue(drawable.b);
        drawable.j.cancel(false);
        new RenderTask(drawable).run();
        new RenderTask(drawable).run();
        new RenderTask(drawable).run();
        // After the last frame of the second loop, b reads false.
        assertFalse(drawable.b);
        // Drains the messages the runs posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
