package com.dalrolor.mcommon.xwidget.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    /** A frame to write: its image, where it goes on the screen and its delay in 1/100 s. */
    private static class Frame {
        final BufferedImage image;
        final int left;
        final int delay;

        Frame(BufferedImage image, int left, int delay) {
            this.image = image;
            this.left = left;
            this.delay = delay;
        }
    }

    private static BufferedImage solid(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    private static byte[] gif(Frame... frames) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Frame frame : frames) {
                ImageWriteParam param = writer.getDefaultWriteParam();
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame.image), param);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", String.valueOf(frame.delay));
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                descriptor.setAttribute("imageLeftPosition", String.valueOf(frame.left));
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame.image, null, metadata), param);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    private static GifDecoder decode(byte[] data, List<String> calls) {
        GifDecoder decoder = new GifDecoder(data, (ok, index) -> calls.add(ok + "," + index));
        decoder.run();
        return decoder;
    }

    @Test
    public void twoFramesAreDecodedInOrderWithTheirDelays() throws Exception {
        // The second frame covers only the left half: the right half keeps the first frame.
        byte[] data = gif(new Frame(solid(8, 8, 0xFF0000), 0, 10), new Frame(solid(4, 8, 0x0000FF), 0, 25));
        List<String> calls = new ArrayList<>();
        GifDecoder decoder = decode(data, calls);

        assertEquals(Arrays.asList("true,1", "true,2", "true,-1"), calls);
        assertTrue(decoder.parseOk());
        assertEquals(2, decoder.getFrameCount());
        assertEquals(100, decoder.getDelay(0));
        assertEquals(250, decoder.getDelay(1));
        Bitmap first = decoder.getImage();
        assertEquals(8, first.getWidth());
        assertEquals(0xFFFF0000, first.getPixel(6, 4));
        Bitmap second = decoder.getFrameImage(1);
        assertEquals(0xFF0000FF, second.getPixel(1, 4));
        assertEquals(0xFFFF0000, second.getPixel(6, 4));
        // next() runs through the frames and starts again after the last.
        assertEquals(first, decoder.next().image);
        assertEquals(second, decoder.next().image);
        assertEquals(first, decoder.next().image);
    }

    @Test
    public void noisyImageDecodesExactlyAcrossCodeSizesAndClears() throws Exception {
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        for (int i = 0; i < 256; i++) {
            r[i] = (byte) i;
            g[i] = (byte) (255 - i);
            b[i] = (byte) (i * 7);
        }
        BufferedImage image = new BufferedImage(96, 80, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b));
        Random random = new Random(42);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Runs of repeated pixels mixed with noise make long and short codes alike.
                int index = random.nextInt(4) == 0 ? 7 : random.nextInt(256);
                image.getRaster().setSample(x, y, 0, index);
            }
        }
        // Written interlaced, with the image's palette as the global color table.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", bytes);
        GifDecoder decoder = decode(bytes.toByteArray(), new ArrayList<>());
        assertTrue(decoder.parseOk());
        Bitmap bitmap = decoder.getImage();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                assertEquals("pixel " + x + "," + y, image.getRGB(x, y), bitmap.getPixel(x, y));
            }
        }
    }

    @Test
    public void anInterlacedImageTwoRowsHighKeepsBothRows() throws Exception {
        BufferedImage image = solid(4, 2, 0xFF0000);
        for (int x = 0; x < 4; x++) {
            image.setRGB(x, 1, 0x0000FF);
        }
        // ImageIO writes interlaced: the second row comes in the fourth pass.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", bytes);
        Bitmap bitmap = decode(bytes.toByteArray(), new ArrayList<>()).getImage();
        assertEquals(0xFFFF0000, bitmap.getPixel(1, 0));
        assertEquals(0xFF0000FF, bitmap.getPixel(1, 1));
    }

    @Test
    public void dataThatEndsEarlyOrIsNoGifFails() throws Exception {
        byte[] data = gif(new Frame(solid(8, 8, 0x00FF00), 0, 10));
        List<String> calls = new ArrayList<>();
        GifDecoder truncated = decode(Arrays.copyOf(data, data.length / 2), calls);
        assertFalse(truncated.parseOk());
        assertEquals("false,-1", calls.get(calls.size() - 1));

        calls.clear();
        decode("not a picture".getBytes("US-ASCII"), calls);
        assertEquals(Arrays.asList("false,-1"), calls);
    }
}
