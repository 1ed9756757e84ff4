// Stand-in for Minecraft's LootContextParamSets, written for this mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * BLOCK allows only this_entity and block_entity besides its required parameters here. Minecraft's
 * BLOCK set also allows the explosion radius.
 */
public class LootContextParamSets {
    /** CHEST. */
    public static final LootContextParamSet f_81411_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81460_), Set.of(LootContextParams.f_81455_));
    /** BLOCK. */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_, LootContextParams.f_81463_),
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81462_));
}
