// Stand-in for Minecraft's SoundEvents, written for this mod's calls: the vanilla sounds the mod
// names, with the ids best known for their SRG names (sound is not played, so only the id differs).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ANVIL_LAND. */
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    /** ARMOR_EQUIP_CHAIN. */
    public static final SoundEvent ARMOR_EQUIP_CHAIN = register("item.armor.equip_chain");
    /** ARMOR_EQUIP_NETHERITE. */
    public static final SoundEvent f_11679_ = register("item.armor.equip_netherite");
    /** BEACON_POWER_SELECT. */
    public static final SoundEvent f_11699_ = register("block.beacon.power_select");
    /** BEACON_ACTIVATE. */
    public static final SoundEvent f_11705_ = register("block.beacon.activate");
    /** BELL_RESONATE. */
    public static final SoundEvent f_11736_ = register("block.bell.resonate");
    /** BREWING_STAND_BREW. */
    public static final SoundEvent f_11770_ = register("block.brewing_stand.brew");
    /** ENDERMAN_TELEPORT. */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** END_PORTAL_SPAWN. */
    public static final SoundEvent f_11860_ = register("block.end_portal.spawn");
    /** EVOKER_CAST_SPELL. */
    public static final SoundEvent f_11871_ = register("entity.evoker.cast_spell");
    /** ELYTRA_FLYING. */
    public static final SoundEvent f_11886_ = register("item.elytra.flying");
    /** ENCHANTMENT_TABLE_USE. */
    public static final SoundEvent f_11887_ = register("block.enchantment_table.use");
    /** PLAYER_LEVELUP. */
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    /** SHIELD_BLOCK. */
    public static final SoundEvent f_12346_ = register("item.shield.block");
    /** NOTE_BLOCK_PLING. */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(register("block.note_block.pling"));
    /** TOTEM_USE. */
    public static final SoundEvent f_12513_ = register("item.totem.use");
    /** AMETHYST_BLOCK_CHIME. */
    public static final SoundEvent f_144050_ = register("block.amethyst_block.chime");
    /** AMETHYST_CLUSTER_BREAK. */
    public static final SoundEvent f_144242_ = register("block.amethyst_cluster.break");
    /** WARDEN_SONIC_BOOM. */
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}
