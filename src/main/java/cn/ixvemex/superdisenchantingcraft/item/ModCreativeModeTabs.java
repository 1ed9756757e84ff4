/*
 * Registers one creative-mode tab for the mod namespace "super_disenchanting_craft" and defines
 * what it shows. The tab is built lazily from a supplier passed to the DeferredRegister. Its
 * contents callback adds the mod's blocks and items in a fixed order, with five Curios-dependent
 * entries included only when CuriosCompat.isAvailable() is true. It then adds one level-1
 * enchanted book for each listed mod enchantment, each built by enchantmentBook. Every ModItems,
 * ModBlocks and ModEnchantments lookup sits inside that callback, so registry entries are resolved
 * only when the contents are built, not when this class loads.
 */
package cn.ixvemex.superdisenchantingcraft.item;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registration state, so the class is final and cannot be instantiated.
 */
public final class ModCreativeModeTabs {
    /**
     * Typed to CreativeModeTab and bound to the mod namespace. Entries added through it exist only
     * as suppliers until the register itself runs them.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "super_disenchanting_craft");

    /**
     * The entry id and the namespace are the same string, so the full id is
     * super_disenchanting_craft:super_disenchanting_craft. The builder gets a Component for the
     * title string, a supplier that makes a new ENCHANTMENT_CRYSTAL stack on each call, and the
     * contents callback. m_257652_ then produces the finished tab.
     */
    public static final RegistryObject<CreativeModeTab> SUPER_DISENCHANTING_CRAFT_TAB =
            CREATIVE_MODE_TABS.register("super_disenchanting_craft", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.super_disenchanting_craft"))
                    .m_257737_(() -> new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries are added in call order, so moving a line changes where the
                        // entry sits in the tab. The two blocks go in first, and items follow,
                        // passed directly as item or block objects.
                        output.m_246326_(ModBlocks.DISENCHANTING_BARREL.get());
                        output.m_246326_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get());
                        output.m_246326_(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get());
                        output.m_246326_(ModItems.COMPRESSED_OVERDRIVE_CORE.get());
                        output.m_246326_(ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get());
                        output.m_246326_(ModItems.ENCHANTMENT_CRYSTAL.get());
                        output.m_246326_(ModItems.ENCHANTMENT_CRYSTAL_SWORD.get());
                        output.m_246326_(ModItems.ENCHANTMENT_CRYSTAL_PICKAXE.get());
                        output.m_246326_(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
                        output.m_246326_(ModItems.FALLEN_EDGE.get());
                        output.m_246326_(ModItems.PORTABLE_DISENCHANTING_BARREL.get());
                        output.m_246326_(ModItems.MAGIC_JETPACK.get());
                        output.m_246326_(ModItems.SOUL_TALISMAN.get());
                        // Each of these items depends on Curios, so the availability check guards
                        // its add and it is skipped entirely when the check fails. With Curios
                        // absent, 37 of the 42 entries in this block are added; with it present,
                        // all 42 are.
                        if (CuriosCompat.isAvailable()) output.m_246326_(ModItems.DIMENSIONAL_CURIO_CUBE.get());
                        if (CuriosCompat.isAvailable()) output.m_246326_(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
                        if (CuriosCompat.isAvailable()) output.m_246326_(ModItems.DEVOURING_LIFE_DEATH.get());
                        if (CuriosCompat.isAvailable()) output.m_246326_(ModItems.ADAPTIVE_CONTAINER.get());
                        // ADAPTIVE_WHEEL sits next to the gated entries but has no guard, so it is
                        // listed whether or not Curios is available.
                        output.m_246326_(ModItems.ADAPTIVE_WHEEL.get());
                        output.m_246326_(ModItems.MIRROR_AMULET.get());
                        // CRYSTAL_TURRET is gated, but CRYSTAL_TURRET_GEM on the next line is not,
                        // so the gem still shows without Curios.
                        if (CuriosCompat.isAvailable()) output.m_246326_(ModItems.CRYSTAL_TURRET.get());
                        output.m_246326_(ModItems.CRYSTAL_TURRET_GEM.get());
                        output.m_246326_(ModItems.SWORD_CORE.get());
                        output.m_246326_(ModItems.ENCHANTMENT_COATED_HELMET.get());
                        output.m_246326_(ModItems.ENCHANTMENT_COATED_CHESTPLATE.get());
                        output.m_246326_(ModItems.ENCHANTMENT_COATED_LEGGINGS.get());
                        output.m_246326_(ModItems.ENCHANTMENT_COATED_BOOTS.get());
                        output.m_246326_(ModItems.DIVINE_PICKAXE.get());
                        output.m_246326_(ModItems.SUPER_DIVINE_PICKAXE.get());
                        output.m_246326_(ModItems.ENCHANTMENT_CRYSTALIZER.get());
                        output.m_246326_(ModItems.INDESTRUCTIBLE_CORE.get());
                        // These remaining item entries carry no conditions; they keep their place
                        // in the order whatever compat state is present.
                        output.m_246326_(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get());
                        output.m_246326_(ModItems.CRYSTAL_SANDWICH.get());
                        output.m_246326_(ModItems.SUPER_CRYSTAL_SANDWICH.get());
                        output.m_246326_(ModItems.RAINBOW_MYSTERY_FLOWER.get());
                        output.m_246326_(ModItems.DECLARATORY_DELUSION_BOOK.get());
                        output.m_246326_(ModItems.UNFINISHED_PLAY.get());
                        output.m_246326_(ModItems.JUNGLE_LOOT_BOX.get());
                        output.m_246326_(ModItems.DESERT_LOOT_BOX.get());
                        output.m_246326_(ModItems.MINESHAFT_LOOT_BOX.get());
                        output.m_246326_(ModItems.BASTION_LOOT_BOX.get());
                        output.m_246326_(ModItems.END_LOOT_BOX.get());
                        output.m_246326_(ModItems.ANCIENT_CITY_LOOT_BOX.get());
                        // The books use the stack-taking add method, because each book is a
                        // prepared ItemStack rather than a plain item. The 36 enchantments from
                        // here to the end each appear once, at level 1.
                        output.m_246342_(enchantmentBook(ModEnchantments.HIGH_PURITY_DISSIPATION));
                        output.m_246342_(enchantmentBook(ModEnchantments.EXECUTION_STRIKE));
                        output.m_246342_(enchantmentBook(ModEnchantments.SONIC_BOOM_COUNTER));
                        output.m_246342_(enchantmentBook(ModEnchantments.UNDYING_PROTECTION));
                        output.m_246342_(enchantmentBook(ModEnchantments.SWORD_IN_STONE));
                        output.m_246342_(enchantmentBook(ModEnchantments.RESCUE));
                        output.m_246342_(enchantmentBook(ModEnchantments.MOMENTUM_CHESTPLATE));
                        output.m_246342_(enchantmentBook(ModEnchantments.AUTHORITY_WAR));
                        output.m_246342_(enchantmentBook(ModEnchantments.AUTHORITY_SEPARATION));
                        output.m_246342_(enchantmentBook(ModEnchantments.AUTHORITY_TEMPORAL));
                        output.m_246342_(enchantmentBook(ModEnchantments.BIG_SLICE));
                        output.m_246342_(enchantmentBook(ModEnchantments.DEATH_AND_DANCE));
                        output.m_246342_(enchantmentBook(ModEnchantments.UNBENDING_CROWN));
                        output.m_246342_(enchantmentBook(ModEnchantments.ALIGNED_PETAL));
                        output.m_246342_(enchantmentBook(ModEnchantments.SO_FRAGRANT));
                        output.m_246342_(enchantmentBook(ModEnchantments.ECHO_FORM));
                        output.m_246342_(enchantmentBook(ModEnchantments.CURSED_SCROLL_LITE));
                        output.m_246342_(enchantmentBook(ModEnchantments.AUTHORITY_FRACTAL));
                        output.m_246342_(enchantmentBook(ModEnchantments.ECHO_FORM_AWAKEN));
                        output.m_246342_(enchantmentBook(ModEnchantments.IRON_WAVE_SLASH));
                        output.m_246342_(enchantmentBook(ModEnchantments.FULL_BODY_TACKLE));
                        output.m_246342_(enchantmentBook(ModEnchantments.GLASS_CANNON));
                        output.m_246342_(enchantmentBook(ModEnchantments.DUAL_PERSONALITY));
                        output.m_246342_(enchantmentBook(ModEnchantments.GRACE_SCROLL_TRIAL));
                        output.m_246342_(enchantmentBook(ModEnchantments.SUPER_INTELLIGENCE));
                        output.m_246342_(enchantmentBook(ModEnchantments.SUPER_STRENGTH));
                        output.m_246342_(enchantmentBook(ModEnchantments.RESONANCE_CHAIN));
                        output.m_246342_(enchantmentBook(ModEnchantments.THRONE));
                        output.m_246342_(enchantmentBook(ModEnchantments.DAVID_DAI));
                        output.m_246342_(enchantmentBook(ModEnchantments.UNDECAYED_DIVINE_BODY));
                        output.m_246342_(enchantmentBook(ModEnchantments.BLADE_STRIKES_FATE));
                        output.m_246342_(enchantmentBook(ModEnchantments.SUPER_LOOTING));
                        output.m_246342_(enchantmentBook(ModEnchantments.WINGS_NEVER_BURN));
                        output.m_246342_(enchantmentBook(ModEnchantments.MAY_YOU_BE_WELL));
                        output.m_246342_(enchantmentBook(ModEnchantments.BREAK_ALL_LAWS));
                        // Last entry in the callback; anything added after this line would appear
                        // after all the books.
                        output.m_246342_(enchantmentBook(ModEnchantments.ETERNAL_DURABILITY));
                    })
                    .m_257652_());

    /**
     * Builds one enchanted-book stack for the given enchantment at fixed level 1. It calls get()
     * on the RegistryObject, so the enchantment must already be registered, which holds because
     * this runs only from inside the contents callback.
     */
    private static ItemStack enchantmentBook(RegistryObject<Enchantment> enchantment) {
        // Level 1 is hard-coded, so the tab never offers higher-level books of these enchantments.
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment.get(), 1));
    }

    /**
     * The private constructor blocks instantiation; all use of this class goes through its static
     * fields.
     */
    private ModCreativeModeTabs() {
    }
}
