// Stand-in for Minecraft's DamageSources, written for this mod's calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources from the damage type registry of the level's registry access. */
public class DamageSources {
    static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    static final ResourceKey<DamageType> FALL = key("fall");
    static final ResourceKey<DamageType> GENERIC = key("generic");
    static final ResourceKey<DamageType> WITHER = key("wither");
    static final ResourceKey<DamageType> STARVE = key("starve");
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");

    private final Registry<DamageType> damageTypes;
    private final Map<ResourceKey<DamageType>, DamageSource> plain = new HashMap<>();

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }

    /** source(key, direct, causing). */
    public DamageSource m_269079_(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    private DamageSource source(ResourceKey<DamageType> key) {
        // Each plain source is built on its first request and the same object is returned after
        // that. Vanilla builds all of them in its constructor, so a type missing from the registry
        // fails there, not at first use.
        return plain.computeIfAbsent(key, k -> new DamageSource(damageTypes.m_246971_(k)));
    }

    /** onFire. */
    public DamageSource m_269549_() {
        return source(ON_FIRE);
    }

    /** fall. */
    public DamageSource m_268989_() {
        return source(FALL);
    }

    /** starve. */
    public DamageSource m_269064_() {
        return source(STARVE);
    }

    /** generic. */
    public DamageSource m_269264_() {
        return source(GENERIC);
    }

    /** magic. */
    public DamageSource m_269425_() {
        return source(DamageTypes.f_268515_);
    }

    /** wither. */
    public DamageSource m_269251_() {
        return source(WITHER);
    }

    /** indirectMagic. */
    public DamageSource m_269104_(Entity direct, Entity causing) {
        return m_269079_(DamageTypes.f_268530_, direct, causing);
    }

    /** sonicBoom. */
    public DamageSource m_269285_(Entity source) {
        return m_269079_(SONIC_BOOM, source, source);
    }

    /** playerAttack. */
    public DamageSource m_269075_(Player player) {
        return m_269079_(PLAYER_ATTACK, player, player);
    }

    /** mobAttack. */
    public DamageSource m_269333_(LivingEntity mob) {
        return m_269079_(MOB_ATTACK, mob, mob);
    }
}
