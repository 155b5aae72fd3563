package unnamed;

import java.util.Hashtable;

import main.Class_3d;

final class OpenHubAction implements Class_1132 {
   private final String name;
   private final String filter;

   public OpenHubAction(String name, String filter) {
      this.name = name;
      this.filter = filter;
   }

   public final void sub_e() {
      Class_2fbc.var_16d = null;
      Class_2fbc.sub_57().sub_15f(new Hashtable(), this.name, this.filter, (byte)-1);
      Class_3d.var_f22 = Class_2fbc.sub_57();
   }
}
