// Stand-in for Minecraft's Attributes, written for this mod's calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH. */
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D);
    /** MOVEMENT_SPEED. */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    /** ATTACK_DAMAGE. */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    /** ARMOR. */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0D, 0.0D, 30.0D);
}
