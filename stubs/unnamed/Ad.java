// Stand-in for the ad SDK's ad object (obfuscated name in the app): the ad of one slot, handed to
// ad listeners. No ad ever fills here, so an Ad only names the slot a callback is about.
package unnamed;

public class Ad {
    private final int slotId;

    public Ad(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }
}
