// Stand-in for Minecraft's CrossbowItem, written for this mod's calls. Bolts are not rebuilt.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
