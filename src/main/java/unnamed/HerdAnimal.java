/*
 * Farm animal that follows its herd leader. Unless it is its own leader, it heads for the leader's
 * current position whenever Tools.randomInt(30) returns 0, then takes its normal step.
 */
package unnamed;

public class HerdAnimal extends FarmAnimal {
    public int leaderId;

    public HerdAnimal(int index, byte id) {
        super(0, 0, index, id);
    }

    public void step() {
        if (this.leaderId != this.id && Tools.randomInt(30) == 0) {
            FarmAnimal leader = FarmScreen.findAnimal(this.leaderId);
            if (leader != null)
                setDestination(new Point(leader.x, leader.y));
        }
        super.step();
    }
}
