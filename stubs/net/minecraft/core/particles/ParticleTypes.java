// Stand-in for Minecraft's ParticleTypes, written for this mod's calls: the vanilla particle
// types the mod sends. Particles are not rebuilt, so each is only a named type.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("f_123744_");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("f_123745_");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("f_123746_");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("f_123747_");
    /** HEART. */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("heart");
    /** POOF. */
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("poof");
    /** PORTAL. */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    /** TOTEM_OF_UNDYING. */
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("totem_of_undying");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123771_ = new SimpleParticleType("f_123771_");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("f_123783_");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("f_123789_");
    /** CRIT. */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("crit");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("f_123799_");
    /** ENCHANT. */
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("enchant");
    /** ENCHANTED_HIT. */
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("enchanted_hit");
    /** END_ROD. */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("f_175821_");
    /** a vanilla particle type. */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("f_175830_");
    /** SONIC_BOOM. */
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("sonic_boom");
    public static final SimpleParticleType END_ROD = f_123810_;
}
