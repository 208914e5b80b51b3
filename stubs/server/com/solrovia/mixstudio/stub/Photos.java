// Part of the stand-in for the studio's server (stubs/server): the photos it hands out, drawn on request.
package com.solrovia.mixstudio.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * GET photos/NAME: the bytes put for NAME (StubData.putPhoto, e.g. an upload), else a small plain
 * image of one colour made from NAME (a hash to a hue), so different photos differ. ".jpg"/".jpeg"
 * names give JPEG, other names PNG.
 */
public final class Photos {
    public static final int WIDTH = 64, HEIGHT = 48;

    private static final Map<String, byte[]> drawn = new ConcurrentHashMap<>();

    private Photos() {
    }

    static Object serve(Request r) {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) throw new StubError(405, "photos/ takes GET only");
        String name = r.subPath("photos/");
        if (name.isEmpty()) throw StubError.notFound("No photo name");
        byte[] put = r.data().photo(name);
        if (put != null) return Response.bytes(contentType(name), put);
        return Response.bytes(contentType(name), image(name));
    }

    /** The image drawn for a name (PNG, or JPEG for .jpg/.jpeg names). */
    public static byte[] image(String name) {
        return drawn.computeIfAbsent(name, n -> draw(colorOf(n), isJpeg(n) ? "jpg" : "png"));
    }

    /** The colour of a name: a hue from its hash, a fixed saturation and brightness. */
    public static Color colorOf(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        float hue = ((h >>> 8) & 0xFFFF) / 65536f;
        return Color.getHSBColor(hue, 0.55f, 0.80f);
    }

    public static String contentType(String name) {
        return isJpeg(name) ? "image/jpeg" : "image/png";
    }

    private static boolean isJpeg(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    private static byte[] draw(Color color, String format) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, format, out)) throw new IllegalStateException("No ImageIO writer for " + format);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
