package unnamed;

import javax.microedition.lcdui.Graphics;

final class ParticleBehavior extends Behavior
{
    private final Particle particle;

    ParticleBehavior(Particle particle)
    {
        this.particle = particle;
    }

    public final void draw(Graphics graphics)
    {
        // Position is multiplied by scale, but width and height are not.
        Chrome.fillRect(particle.x * View.scale, particle.y * View.scale, particle.width, particle.var_1cc, 0x5a5b06, graphics);
    }

    public final void update()
    {
        // var_1fc acts as a floor. Fall speed grows by one per tick until y reaches it, then all
        // motion stops.
        if(particle.y < particle.var_1fc)
        {
            particle.x += particle.speedX;
            particle.y += particle.var_8a;
            particle.var_8a++;
        } else
        {
            particle.speedX = 0;
            particle.var_8a = 0;
        }
    }
}
