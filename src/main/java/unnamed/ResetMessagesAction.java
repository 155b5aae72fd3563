package unnamed;

final class ResetMessagesAction implements Class_1132 {
   public final void sub_e() {
      Class_2e8d.sub_41().sub_268(Class_4a33.var_529);
   }
}
