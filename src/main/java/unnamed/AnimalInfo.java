package unnamed;

public class AnimalInfo {
    public int id;
    public int category;
    public String name;
    public int growHours;
    public int[] prices = new int[2];
    public int producePrice;
    public short produceIcon = -1;
    public short[] images = new short[0];
    public byte[][] frames = new byte[0][];
}
