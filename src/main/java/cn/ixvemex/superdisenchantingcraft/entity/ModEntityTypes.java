/*
 * Registers the mod's entity types on a deferred register under the mod id, currently only the
 * sword wave built from SwordWaveEntity's constructor in the MISC category. SWORD_WAVE.get()
 * resolves only after the register is hooked to the mod event bus and entity registration has run.
 */
package cn.ixvemex.superdisenchantingcraft.entity;

import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 注册模组实体类型。 */
public final class ModEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "super_disenchanting_craft");

    /**
     * The supplier defers building the type until Forge fires entity-type registration, so nothing
     * here touches the registry at class load.
     */
    public static final RegistryObject<EntityType<SwordWaveEntity>> SWORD_WAVE =
            ENTITY_TYPES.register("sword_wave",
                    () -> EntityType.Builder.<SwordWaveEntity>m_20704_(SwordWaveEntity::new, MobCategory.MISC)
                            .m_20699_(3.0F, 3.0F)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20716_()
                            .m_20712_("sword_wave"));

    private ModEntityTypes() {
    }
}
