// Stand-in for Minecraft's DamageSource, written for this mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A damage type holder with the direct and the causing entity. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    /**
     * The position is stored, but no method here returns it, unlike vanilla's getSourcePosition,
     * which gives this position or else the direct entity's position.
     */
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    /** typeHolder. */
    public Holder<DamageType> m_269150_() {
        return type;
    }

    /** type. */
    public DamageType m_269415_() {
        return type.m_203334_();
    }

    /** getMsgId. */
    public String m_19385_() {
        return m_269415_().msgId();
    }

    /** getEntity: the entity that caused the damage. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity. */
    public Entity m_7640_() {
        return directEntity;
    }

    /** is(ResourceKey). */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203565_(key);
    }

    /** is(TagKey). */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    /** isCreativePlayer. */
    public boolean m_19390_() {
        return causingEntity instanceof Player player && player.m_150110_().f_35937_;
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
