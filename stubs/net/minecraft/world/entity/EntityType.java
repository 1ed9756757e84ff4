// Stand-in for Minecraft's EntityType, written for this mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of entity: its factory, category and size. The vanilla ones register under their ids. */
public class EntityType<T extends Entity> {
    /** ARMOR_STAND. */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand",
            Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    /** ENDERMAN. */
    public static final EntityType<EnderMan> f_20566_ = register("enderman",
            Builder.<EnderMan>m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F));
    /** EXPERIENCE_ORB. */
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb",
            Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** ITEM. */
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    /** PHANTOM. */
    public static final EntityType<Phantom> f_20509_ = register("phantom",
            Builder.<Phantom>m_20704_(Phantom::new, MobCategory.MONSTER).m_20699_(0.9F, 0.5F));
    /** SKELETON. */
    public static final EntityType<Skeleton> f_20524_ = register("skeleton",
            Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    /** SKELETON_HORSE. */
    public static final EntityType<SkeletonHorse> f_20525_ = register("skeleton_horse",
            Builder.<SkeletonHorse>m_20704_(SkeletonHorse::new, MobCategory.CREATURE).m_20699_(1.3964844F, 1.6F));
    /** ZOMBIE. */
    public static final EntityType<Zombie> f_20501_ = register("zombie",
            Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    /** PLAYER: players are made by the server, not by this type. */
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));
    /** FISHING_BOBBER. */
    public static final EntityType<FishingHook> f_20533_ = register("fishing_bobber",
            Builder.<FishingHook>m_20710_(MobCategory.MISC).m_20699_(0.25F, 0.25F));

    /**
     * Factory and category are kept, but nothing here creates an entity or reads the category,
     * unlike vanilla's type, which can create and spawn entities.
     */
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ((MappedRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(new ResourceLocation(name), type);
        return type;
    }

    /** getWidth. */
    public float m_20678_() {
        return width;
    }

    /** getHeight. */
    public float m_20679_() {
        return height;
    }

    /** getDescriptionId: entity.namespace.path from the registry name. */
    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    public interface EntityFactory<T extends Entity> {
        /** create. */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing. */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            // Vanilla gives such types a factory that returns null; here the factory itself is
            // null.
            return new Builder<>(null, category);
        }

        /** sized. */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange: no tracking in the stand-in. */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** updateInterval: no tracking in the stand-in. */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        /** noSave: the stand-in saves no entities. */
        public Builder<T> m_20716_() {
            return this;
        }

        /** build. */
        public EntityType<T> m_20712_(String name) {
            // The name is ignored and only factory, category and size carry over; vanilla's build
            // uses the name to look up a data fixer type.
            return new EntityType<>(factory, category, width, height);
        }
    }
}
