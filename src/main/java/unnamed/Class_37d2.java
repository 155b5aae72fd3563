package unnamed;

public abstract class Class_37d2 extends Class_1a52 {
   public boolean var_5f2;

   public abstract void sub_588();
}
