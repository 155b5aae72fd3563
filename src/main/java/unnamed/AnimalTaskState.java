package unnamed;

public final class AnimalTaskState {
    public static boolean running;
}
