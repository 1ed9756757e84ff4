// Stand-in for Minecraft's FishingRodItem, written for this mod's calls. The bobber is not rebuilt.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public int m_6473_() {
        return 1;
    }
}
