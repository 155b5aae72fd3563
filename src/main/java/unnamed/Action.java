package unnamed;

public interface Action {
   void execute();
}
