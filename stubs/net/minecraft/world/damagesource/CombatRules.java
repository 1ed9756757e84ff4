// Stand-in for Minecraft's CombatRules, written for this mod's calls: the vanilla armour formulas.
package net.minecraft.world.damagesource;

public class CombatRules {
    /** getDamageAfterAbsorb: armour and toughness. */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor * 0.2F, Math.min(armor - damage / f, 20.0F));
        return damage * (1.0F - g / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: protection enchantment points. */
    public static float m_19269_(float damage, float protection) {
        float f = Math.max(0.0F, Math.min(protection, 20.0F));
        return damage * (1.0F - f / 25.0F);
    }
}
