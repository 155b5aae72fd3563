package unnamed;

public interface Class_10d2 {
   void sub_49(String text);
}
