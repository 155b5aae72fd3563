package unnamed;

// Stand-in for the hidden data blob: one hex-coded zero byte, which decodes to nothing readable.
public final class Popups {
    public static byte[] data = { 48, 48 };
}
