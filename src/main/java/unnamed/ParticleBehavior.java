package unnamed;

import javax.microedition.lcdui.Graphics;

final class ParticleBehavior extends Behavior
{
    private final Class_193f particle;

    ParticleBehavior(Class_193f particle)
    {
        this.particle = particle;
    }

    public final void draw(Graphics graphics)
    {
        Chrome.fillRect(particle.var_14 * View.scale, particle.var_77 * View.scale, particle.var_166, particle.var_1cc, 0x5a5b06, graphics);
    }

    public final void update()
    {
        if(particle.var_77 < particle.var_1fc)
        {
            particle.var_14 += particle.var_ea;
            particle.var_77 += particle.var_8a;
            particle.var_8a++;
        } else
        {
            particle.var_ea = 0;
            particle.var_8a = 0;
        }
    }
}
