package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Falling weather particles. Positions are kept in tenths of a pixel, so x / 10 and y / 10 give
 * pixels. Mode 0 draws rectangles with parallax, mode 1 the "cobay" sprite, mode 2 the effect
 * animation named by id, with timed removal, and mode 3 snow.
 */
public final class FallingEffect extends Animation
{

    private byte mode;
    private int count;
    private static SpriteSheet cobaySprite;
    private static SpriteSheet snowSprite;
    private int startTime;
    public int removeTick;
    /**
     * Wind state is static, so all instances share one gust. update() runs once per instance, so
     * with several effects alive speedTimer counts down several times per tick.
     */
    private static int fallSpeed = 5;
    private static int speedTimer;
    /**
     * Chosen once when the class loads, so the drift direction stays the same for every effect
     * after that.
     */
    private static int windSign = Tools.randomBetween(1, -1);
    private Vector particles;

    public final void stop()
    {
        super.stop();
    }

    public FallingEffect(int type, int amount)
    {
        mode = 0;
        count = 0;
        particles = new Vector();
        mode = (byte)type;
        // Modes 0, 1 and 3 override this below, so amount only sets the particle count for mode 2
        // and other modes.
        count = amount * 10;
        if(View.scale == 1)
            count = amount * 5;
        startTime = (int)(System.currentTimeMillis() / 1000L);
        switch(type)
        {
        case 0:
            // One particle per 1000 screen pixels plus 50. For example, 240x320 gives 76 + 50 =
            // 126.
            count = (GameCanvas.screenWidth * GameCanvas.screenHeight) / 1000 + 50;
            break;

        case 1:
            count = 30;
            // Loaded once and cached across instances. The snow sprite below is reloaded on every
            // construction.
            if(cobaySprite == null)
            {
                ImagePack.open(UiTexts.mapPack);
                cobaySprite = SpriteSheet.load("cobay", 16 * View.scale, 10 * View.scale);
                ImagePack.close();
            }
            break;

        case 3:
            count = (GameCanvas.screenWidth * GameCanvas.screenHeight) / 1000;
            ImagePack.open(UiTexts.mapPack);
            snowSprite = SpriteSheet.load("tuyet", 5 * View.scale, 5 * View.scale);
            ImagePack.close();
            break;

        default:
            break;
        }
        for(int i = 0; i < count; i++)
        {
            Particle particle;
            (particle = new Particle(0, (Camera.getInstance().viewY - (GameCanvas.screenHeight << 1) + Tools.randomInt(GameCanvas.screenHeight << 1)) * 10)).x = (-(GameCanvas.screenWidth / 2) + Tools.randomInt(Scene.columns * Scene.tileSize + GameCanvas.screenWidth)) * 10;
            // Layers 0..2 for snow and mode 2, because snow draws frame 2 - layer. Other modes use
            // layers 0..3.
            if(type == 3 || mode == 2)
                particle.var_1cc = Tools.randomInt(3);
            else
                particle.var_1cc = Tools.randomInt(4);
            // Frame cycle length is 16, 20 or 24 ticks, and var_1e8 is a random phase inside it.
            particle.var_1fc = 16 + (Tools.randomInt(3) << 2);
            particle.speedX = Tools.randomBetween(-1, 1);
            particle.var_1e8 = Tools.randomInt(particle.var_1fc);
            particle.var_346 = (byte)Tools.randomInt(20);
            particles.addElement(particle);
        }

        // Selection sort by ascending layer, so lower layers draw first and are also the first
        // removed by the timed removal in update().
        if(type == 2)
        {
            // order particles by layer
            for(int i = 0; i < particles.size() - 1; i++)
            {
                Particle particle1 = (Particle)particles.elementAt(i);
                for(int j = i + 1; j < particles.size(); j++)
                {
                    Particle particle2 = (Particle)particles.elementAt(j);
                    if(particle1.var_1cc > particle2.var_1cc)
                    {
                        particles.setElementAt(particle1, j);
                        particles.setElementAt(particle2, i);
                        // Keeps particle1 as the smallest layer found so far at slot i.
                        particle1 = particle2;
                    }
                }

            }

        }
    }

    public final void draw(Graphics g)
    {
        GameCanvas.resetClip(g);
        g.translate(-Camera.getInstance().viewX, -Camera.getInstance().viewY);
        switch(mode)
        {
        default:
            break;

        case 0:
            g.setColor(0xdddddd);
            for(int i = 0; i < count; i++)
            {
                Particle particle = (Particle)particles.elementAt(i);
                // Parallax shift is (2 - layer) / 6 of viewX. With viewX 300, layer 0 shifts 100
                // px and layer 2 not at all. The rectangle is 1 + layer tall.
                g.fillRect((((2 - particle.var_1cc) * 20) * Camera.getInstance().viewX) / 120 + particle.x / 10, particle.y / 10, 1, 1 + particle.var_1cc);
            }

            break;

        case 1:
            for(int i = 0; i < count; i++)
            {
                Particle particle1;
                if ((particle1 = (Particle)particles.elementAt(i)).x * View.scale / 10 > Camera.getInstance().viewX && particle1.x * View.scale / 10 < Camera.getInstance().viewX + GameCanvas.screenWidth && particle1.y * View.scale / 10 > Camera.getInstance().viewY)
                {
                    // Frame is phase / (cycle / 4), always 0..3. For example, cycle 20 and phase
                    // 13 give frame 2.
                    cobaySprite.drawFrame(particle1.var_1e8 / (particle1.var_1fc / 4), particle1.x * View.scale / 10, particle1.y * View.scale / 10, 0, 3, g);
                }
            }

            break;

        case 2:
            // With no effect id, nothing is drawn and no sequence steps advance.
            if(id == -1)
                return;
            EffectAnimation sprite = GameData.getEffect(id);
            for(int i = 0; i < count; i++)
            {
                Particle particle = (Particle)particles.elementAt(i);
                // Advances even when off screen, but wraps only when drawn with a loaded sprite.
                particle.sequenceStep++;
                if (particle.x * View.scale / 10 > Camera.getInstance().viewX && particle.x * View.scale / 10 < Camera.getInstance().viewX + GameCanvas.screenWidth && particle.y * View.scale / 10 > Camera.getInstance().viewY && particle.y * View.scale / 10 < Camera.getInstance().viewY + GameCanvas.clipHeight)
                {
                    if(sprite != null)
                    {
                        if(particle.sequenceStep >= sprite.sequence.length)
                            particle.sequenceStep = 0;
                        sprite.drawStep(g, particle.x / 10, particle.y / 10, particle.sequenceStep);
                    }
                    particle.var_346++;
                    if(particle.var_346 >= 20)
                        particle.var_346 = 0;
                }
            }

            break;

        case 3:
            for(int i = 0; i < count; i++)
            {
                Particle particle1;
                if ((particle1 = (Particle)particles.elementAt(i)).x * View.scale / 10 > Camera.getInstance().viewX && particle1.x * View.scale / 10 < Camera.getInstance().viewX + GameCanvas.screenWidth && particle1.y * View.scale / 10 > Camera.getInstance().viewY)
                {
                    snowSprite.drawFrameTopLeft(2 - particle1.var_1cc, particle1.x * View.scale / 10, particle1.y * View.scale / 10, 0, g);
                }
            }
            break;
        }
    }

    public final void update()
    {
        // occasionally start a gust that decays back to the base speed
        int gustRoll = 1;
        // A gust is rolled every sixth tick with a 1 in 15 chance, and only at base speed, so
        // gusts never stack. Speed becomes 5..24 and holds for 50..149 updates, then drops by one
        // every fourth tick.
        if(GameCanvas.tickCount % 6 == 3)
            gustRoll = Tools.randomInt(15);
        if(gustRoll == 0 && fallSpeed == 5)
        {
            fallSpeed = 5 + Tools.randomInt(20);
            speedTimer = 50 + Tools.randomInt(100);
        }
        if(speedTimer > 0)
            speedTimer--;
        if(speedTimer == 0 && fallSpeed > 5 && GameCanvas.tickCount % 4 == 2)
            fallSpeed--;
        switch(mode)
        {
        default:
            break;

        case 0:
            for(int i = 0; i < count; i++)
            {
                Particle particle;
                (particle = (Particle)particles.elementAt(i)).y += (particle.var_1cc + 1) * 15 + (3 - particle.var_1cc) * 3;
                particle.var_8a++;
                // + binds before <<, so this adds (layer + 1) * 4 tenths.
                particle.x += particle.var_1cc + 1 << 2;
                if(particle.y / 10 > Camera.getInstance().viewY + GameCanvas.screenHeight - (4 - particle.var_1cc) * 50)
                    recycle(particle);
                // Wraps by screen width + 20 using the same parallax as draw(), so the particle
                // reappears on the opposite edge of the visible area.
                int parallax = (((2 - particle.var_1cc) * 20) * Camera.getInstance().viewX) / 120;
                if(particle.x / 10 + parallax < Camera.getInstance().viewX - 10)
                    particle.x += (GameCanvas.screenWidth + 20) * 10;
                if(particle.x / 10 + parallax > Camera.getInstance().viewX + GameCanvas.screenWidth + 10)
                    particle.x -= (GameCanvas.screenWidth + 20) * 10;
            }

            break;

        case 1:
            for(int i = 0; i < count; i++)
            {
                Particle particle;
                (particle = (Particle)particles.elementAt(i)).y += 10;
                particle.x += particle.speedX * 10 + fallSpeed * windSign;
                particle.var_1e8++;
                if(particle.var_1e8 >= particle.var_1fc)
                    particle.var_1e8 = 0;
                // Recycled a margin above the map bottom, and the margin shrinks for nearer
                // layers: (4 - layer) * 20 px.
                if(particle.y / 10 > Scene.rows * Scene.tileSize - (4 - particle.var_1cc) * 20)
                    recycle(particle);
            }

            break;

        case 2:
            // Once per elapsed second past removeTick, up to five particles are dropped from the
            // front. removeTick rises by one per check, so a long pause is caught up one second
            // per update.
            if(System.currentTimeMillis() / 1000L - (long)startTime > (long)removeTick)
            {
                removeTick++;
                for(int i = 0; i < 5; i++)
                {
                    if(!particles.isEmpty()) particles.removeElementAt(0);
                    // Refreshed after each removal so the loop below never indexes past the end.
                    count = particles.size();
                    if(count == 0)
                    {
                        super.stop();
                        return;
                    }
                }

            }
            for(int i = 0; i < count; i++)
            {
                Particle particle;
                (particle = (Particle)particles.elementAt(i)).y += (particle.var_1cc + 2) * 5;
                particle.x += (particle.var_1cc + 1 << 1) + fallSpeed * windSign;
                if(particle.y / 10 > Scene.rows * Scene.tileSize - (4 - particle.var_1cc) * 20)
                    recycle(particle);
            }

            break;

        case 3:
            for(int i = 0; i < count; i++)
            {
                Particle particle;
                (particle = (Particle)particles.elementAt(i)).y += (particle.var_1cc + 4) * 3;
                particle.x += (particle.var_1cc + 1 << 1) + fallSpeed * windSign;
                if(particle.y / 10 > Scene.rows * Scene.tileSize - (4 - particle.var_1cc) * 20)
                    recycle(particle);
            }
            break;
        }
    }

    private void recycle(Particle particle)
    {
        // While stopping, particles are dropped instead of respawned, and the effect ends when the
        // list empties.
        if(stopping)
        {
            particles.removeElement(particle);
            count = particles.size();
            if(particles.size() == 0)
            {
                super.stop();
                return;
            }
        } else
        {
            // Respawn band starts half a screen above the camera top and spans two screen heights.
            particle.y = (Camera.getInstance().viewY - GameCanvas.centerY + Tools.randomInt(GameCanvas.screenHeight << 1)) * 10;
            particle.x = (-(GameCanvas.screenWidth / 2) + Tools.randomInt(Scene.columns * Scene.tileSize + GameCanvas.screenWidth)) * 10;
        }
    }

}
