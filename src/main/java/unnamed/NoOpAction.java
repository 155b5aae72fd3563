package unnamed;

final class NoOpAction implements Class_1132 {
   private final short code;

   public NoOpAction(short code) {
      this.code = code;
   }

   public final void sub_e() {
   }
}
