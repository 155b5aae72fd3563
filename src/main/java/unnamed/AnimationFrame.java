package unnamed;

public final class AnimationFrame {
    public short[] partX;
    public short[] partY;
    public byte[] partIds;
}
