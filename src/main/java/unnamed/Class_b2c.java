package unnamed;

final class Class_b2c
  implements Action
{
  private Class_c4 host;
  private final Class_178c target;

  Class_b2c(Class_c4 paramClass_c4, Class_178c paramClass_178c)
  {
    this.host = paramClass_c4;
    this.target = paramClass_178c;
  }

  /**
   * Forwards to the host with the stored target and the fixed argument 1.
   */
  public final void execute()
  {
    this.host.sub_3f3(this.target, 1);
  }
}
