// Stand-in for Minecraft's ProjectileWeaponItem, written for this mod's calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    @Override
    public int m_6473_() {
        return 1;
    }
}
