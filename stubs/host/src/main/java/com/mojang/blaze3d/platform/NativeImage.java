// Stand-in for the game's native image: ARGB pixels in memory, decoded from PNG bytes.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final BufferedImage image;

    public NativeImage(int width, int height, boolean clear) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** Decodes a PNG; anything else is an IOException. */
    public static NativeImage read(byte[] bytes) throws IOException {
        if (bytes.length < PNG_SIGNATURE.length) throw new IOException("Not a PNG image");
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (bytes[i] != PNG_SIGNATURE[i]) throw new IOException("Not a PNG image");
        }
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) throw new IOException("Could not decode the PNG image");
        BufferedImage argb = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(decoded, 0, 0, null);
        return new NativeImage(argb);
    }

    public static NativeImage read(InputStream in) throws IOException {
        return read(in.readAllBytes());
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** Pixel as ARGB. */
    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    /** Sets a pixel from ARGB. */
    public void setPixel(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    /** The pixels as an AWT image (shared, not a copy); used by the stand-in drawing context. */
    public BufferedImage asBufferedImage() {
        return image;
    }

    @Override
    public void close() {
    }
}
