package unnamed;

public interface Class_1132 {
   void sub_e();
}
