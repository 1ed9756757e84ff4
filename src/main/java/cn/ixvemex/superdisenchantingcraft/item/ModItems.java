/*
 * Declares the mod's items as RegistryObject references held in one Forge DeferredRegister, so
 * each Item is built from its supplier only when the item registry is filled, not when this class
 * loads. Loading the class runs the static initialisers top to bottom: ITEMS is created first,
 * then each field queues a name and a supplier on it. Five items go through registerCurioItem,
 * which queues them only when CuriosCompat reports Curios present and otherwise returns an unbound
 * reference under the same id. The empty register() lets callers force that class loading, but
 * ITEMS must still be attached to the mod event bus for any supplier to run.
 */
package cn.ixvemex.superdisenchantingcraft.item;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorMaterial;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalCoatingTemplateItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalLegionArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalLegionArmorMaterial;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalSandwichItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTurretItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalizedStarItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DeclaratoryDelusionBookItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DivinePickaxeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalPickaxeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalSwordItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalizerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.FallenEdgeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.IndestructibleCoreItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.LootBoxItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.OverdriveCoreItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.PortableDisenchantingBarrelItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.RainbowMysteryFlowerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.SoulTalismanItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.SuperCrystalSandwichItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.SuperDivinePickaxeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.SwordCoreItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.UnfinishedPlayItem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every field is a public static final reference, not an Item, so calling get() on one before item
 * registration has run fails instead of returning an item.
 */
public class ModItems {
    /**
     * Must stay the first field: static fields initialise in source order, and every later field
     * and registerCurioItem use ITEMS, which would still be null if it were declared below them,
     * breaking class initialisation with a NullPointerException.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "super_disenchanting_craft");

    /**
     * The two ints after the properties go straight into OverdriveCoreItem; across the three core
     * tiers the first runs 1, 10, 100 while the second stays 30, so the tiers differ only in that
     * first value, the rarity, and the extra m_41486_() call on the ultra tier.
     */
    public static final RegistryObject<Item> ENCHANTMENT_OVERDRIVE_CORE = ITEMS.register("enchantment_overdrive_core",
            () -> new OverdriveCoreItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    1, 30));

    public static final RegistryObject<Item> COMPRESSED_OVERDRIVE_CORE = ITEMS.register("compressed_overdrive_core",
            () -> new OverdriveCoreItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC),
                    10, 30));

    /**
     * The only overdrive tier that adds m_41486_(); the compressed tier has the same EPIC rarity
     * without it.
     */
    public static final RegistryObject<Item> ULTRA_COMPRESSED_OVERDRIVE_CORE = ITEMS.register("ultra_compressed_overdrive_core",
            () -> new OverdriveCoreItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_(),
                    100, 30));

    /**
     * Each supplier builds its own new Item.Properties, so settings chained for one item never
     * carry over to another, even where the chains look identical.
     */
    public static final RegistryObject<Item> ENCHANTMENT_CRYSTAL = ITEMS.register("enchantment_crystal",
            () -> new EnchantmentCrystalItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.UNCOMMON)));

    /**
     * The sword, pickaxe and claymore each pass 2031 to m_41503_ as separate literals, so changing
     * one does not change the others.
     */
    public static final RegistryObject<Item> ENCHANTMENT_CRYSTAL_SWORD = ITEMS.register("enchantment_crystal_sword",
            () -> new EnchantmentCrystalSwordItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.RARE)
                    .m_41503_(2031)));

    public static final RegistryObject<Item> ENCHANTMENT_CRYSTAL_PICKAXE = ITEMS.register("enchantment_crystal_pickaxe",
            () -> new EnchantmentCrystalPickaxeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.RARE)
                    .m_41503_(2031)));

    /**
     * Keeps the 2031 value of the crystal sword and pickaxe but adds EPIC rarity and m_41486_().
     */
    public static final RegistryObject<Item> FORGED_CRYSTALS_CLAYMORE = ITEMS.register("forged_crystals_claymore",
            () -> new MagicForgedEdgeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41503_(2031)
                    .m_41486_()));

    /**
     * The only item here that passes 2500 to m_41503_.
     */
    public static final RegistryObject<Item> FALLEN_EDGE = ITEMS.register("fallen_edge",
            () -> new FallenEdgeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41503_(2500)
                    .m_41486_()));

    /**
     * Unlike the jetpack and talisman that follow, this EPIC single item does not call m_41486_().
     */
    public static final RegistryObject<Item> PORTABLE_DISENCHANTING_BARREL = ITEMS.register("portable_disenchanting_barrel",
            () -> new PortableDisenchantingBarrelItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> MAGIC_JETPACK = ITEMS.register("magic_jetpack",
            () -> new MagicJetpackItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    public static final RegistryObject<Item> SOUL_TALISMAN = ITEMS.register("soul_talisman",
            () -> new SoulTalismanItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Goes through registerCurioItem rather than ITEMS.register, so without Curios this field is
     * an unbound reference; any reader must check isPresent() first, since get() on it fails.
     */
    public static final RegistryObject<Item> DIMENSIONAL_CURIO_CUBE = registerCurioItem("dimensional_curio_cube",
            () -> new DimensionalCurioCubeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Same optional path as the dimensional curio cube; the supplier is never invoked when Curios
     * is absent.
     */
    public static final RegistryObject<Item> CRYSTAL_TRANSMUTATION_CUBE = registerCurioItem("crystal_transmutation_cube",
            () -> new CrystalTransmutationCubeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Also optional on Curios, so the same isPresent() check applies wherever this item is looked
     * up.
     */
    public static final RegistryObject<Item> DEVOURING_LIFE_DEATH = registerCurioItem("devouring_life_death",
            () -> new DevouringLifeDeathItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Optional on Curios like the cubes above, unlike the plain ADAPTIVE_WHEEL registered next.
     */
    public static final RegistryObject<Item> ADAPTIVE_CONTAINER = registerCurioItem("adaptive_container",
            () -> new AdaptiveContainerItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * A plain Item with no subclass and no rarity set, so it keeps the default COMMON rarity and
     * only vanilla behaviour; it is registered whether or not Curios is present.
     */
    public static final RegistryObject<Item> ADAPTIVE_WHEEL = ITEMS.register("adaptive_wheel",
            () -> new Item(new Item.Properties()
                    .m_41487_(1)));

    /**
     * Same bare pattern as ADAPTIVE_WHEEL; note this plain Item is always registered while
     * CRYSTAL_TURRET itself depends on Curios.
     */
    public static final RegistryObject<Item> CRYSTAL_TURRET_GEM = ITEMS.register("crystal_turret_gem",
            () -> new Item(new Item.Properties()
                    .m_41487_(1)));

    /**
     * Shares the property chain of the curio items around it but uses ITEMS.register directly, so
     * it exists even without Curios.
     */
    public static final RegistryObject<Item> MIRROR_AMULET = ITEMS.register("mirror_amulet",
            () -> new MirrorAmuletItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Optional on Curios; with Curios absent this reference stays unbound while CRYSTAL_TURRET_GEM
     * above still exists.
     */
    public static final RegistryObject<Item> CRYSTAL_TURRET = registerCurioItem("crystal_turret",
            () -> new CrystalTurretItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Always registered, with the same EPIC single-item chain as the jetpack and talisman.
     */
    public static final RegistryObject<Item> SWORD_CORE = ITEMS.register("sword_core",
            () -> new SwordCoreItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * The value passed to m_41503_ is read from the coated material for the same ArmorItem.Type
     * given to the constructor; both must name the same slot, or the item carries another slot's
     * value.
     */
    public static final RegistryObject<Item> ENCHANTMENT_COATED_HELMET = ITEMS.register("enchantment_coated_helmet",
            () -> new CoatedArmorItem(ArmorItem.Type.HELMET,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CoatedArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.HELMET))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * Same pairing of CHESTPLATE in the constructor and in the material lookup.
     */
    public static final RegistryObject<Item> ENCHANTMENT_COATED_CHESTPLATE = ITEMS.register("enchantment_coated_chestplate",
            () -> new CoatedArmorItem(ArmorItem.Type.CHESTPLATE,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CoatedArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.CHESTPLATE))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * LEGGINGS must appear in both places, as for the helmet.
     */
    public static final RegistryObject<Item> ENCHANTMENT_COATED_LEGGINGS = ITEMS.register("enchantment_coated_leggings",
            () -> new CoatedArmorItem(ArmorItem.Type.LEGGINGS,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CoatedArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.LEGGINGS))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * BOOTS in both places; the four coated pieces differ only in this type.
     */
    public static final RegistryObject<Item> ENCHANTMENT_COATED_BOOTS = ITEMS.register("enchantment_coated_boots",
            () -> new CoatedArmorItem(ArmorItem.Type.BOOTS,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CoatedArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.BOOTS))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * The Crystal Legion's armour: no recipe, given to legion members and kept unbreakable by the
     * item itself.
     */
    public static final RegistryObject<Item> CRYSTAL_LEGION_HELMET = ITEMS.register("crystal_legion_helmet",
            () -> new CrystalLegionArmorItem(ArmorItem.Type.HELMET,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CrystalLegionArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.HELMET))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * Mirrors the coated chestplate, but reads its m_41503_ value from CrystalLegionArmorMaterial
     * for CHESTPLATE.
     */
    public static final RegistryObject<Item> CRYSTAL_LEGION_CHESTPLATE = ITEMS.register("crystal_legion_chestplate",
            () -> new CrystalLegionArmorItem(ArmorItem.Type.CHESTPLATE,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CrystalLegionArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.CHESTPLATE))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * The LEGGINGS type is passed to both the constructor and the legion material lookup.
     */
    public static final RegistryObject<Item> CRYSTAL_LEGION_LEGGINGS = ITEMS.register("crystal_legion_leggings",
            () -> new CrystalLegionArmorItem(ArmorItem.Type.LEGGINGS,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CrystalLegionArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.LEGGINGS))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * BOOTS in both places; the four legion pieces differ only in this type.
     */
    public static final RegistryObject<Item> CRYSTAL_LEGION_BOOTS = ITEMS.register("crystal_legion_boots",
            () -> new CrystalLegionArmorItem(ArmorItem.Type.BOOTS,
                    new Item.Properties()
                            .m_41487_(1)
                            .m_41503_(CrystalLegionArmorMaterial.INSTANCE.m_266425_(ArmorItem.Type.BOOTS))
                            .m_41497_(Rarity.EPIC)
                            .m_41486_()));

    /**
     * Summons the Crystal Legion; used on an enchantment crystal block it purges the legion. Its
     * message keys are item.super_disenchanting_craft.crystallized_star.*.
     */
    public static final RegistryObject<Item> CRYSTALLIZED_STAR = ITEMS.register("crystallized_star",
            () -> new CrystalizedStarItem(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.EPIC)));

    /**
     * Always registered, with the standard EPIC single-item chain.
     */
    public static final RegistryObject<Item> DIVINE_PICKAXE = ITEMS.register("divine_pickaxe",
            () -> new DivinePickaxeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * Has the same property chain as DIVINE_PICKAXE; only the Item subclass differs.
     */
    public static final RegistryObject<Item> SUPER_DIVINE_PICKAXE = ITEMS.register("super_divine_pickaxe",
            () -> new SuperDivinePickaxeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * EPIC and single like the pickaxes above, but with no m_41486_() call.
     */
    public static final RegistryObject<Item> ENCHANTMENT_CRYSTALIZER = ITEMS.register("enchantment_crystalizer",
            () -> new EnchantmentCrystalizerItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)));

    /**
     * Passes 64 to m_41487_ like the overdrive cores, with EPIC rarity and no m_41486_().
     */
    public static final RegistryObject<Item> INDESTRUCTIBLE_CORE = ITEMS.register("indestructible_core",
            () -> new IndestructibleCoreItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC)));

    /**
     * Same 64 and EPIC settings as INDESTRUCTIBLE_CORE, handed to its own subclass.
     */
    public static final RegistryObject<Item> CRYSTAL_COATING_SMITHING_TEMPLATE = ITEMS.register("crystal_coating_smithing_template",
            () -> new CrystalCoatingTemplateItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC)));

    /**
     * Passed as a constructor reference, so CrystalSandwichItem needs a no-argument constructor
     * and any properties are chosen inside that class, not here.
     */
    public static final RegistryObject<Item> CRYSTAL_SANDWICH = ITEMS.register("crystal_sandwich",
            CrystalSandwichItem::new);

    /**
     * Also a constructor reference; nothing in this file sets its properties.
     */
    public static final RegistryObject<Item> SUPER_CRYSTAL_SANDWICH = ITEMS.register("super_crystal_sandwich",
            SuperCrystalSandwichItem::new);

    /**
     * One of only two items here, with the loot boxes, that pass 64 together with RARE and use a
     * custom subclass without m_41486_().
     */
    public static final RegistryObject<Item> RAINBOW_MYSTERY_FLOWER = ITEMS.register("rainbow_mystery_flower",
            () -> new RainbowMysteryFlowerItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE)));

    /**
     * Always registered with the EPIC single-item chain.
     */
    public static final RegistryObject<Item> DECLARATORY_DELUSION_BOOK = ITEMS.register("declaratory_delusion_book",
            () -> new DeclaratoryDelusionBookItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * A plain Item with only m_41487_(1) and no behaviour of its own in this file, separate from
     * DECLARATORY_DELUSION_BOOK.
     */
    public static final RegistryObject<Item> DECLARATORY_DELUSION_BOOK_OPEN = ITEMS.register("declaratory_delusion_book_open",
            () -> new Item(new Item.Properties()
                    .m_41487_(1)));

    /**
     * Passes 64 rather than 1, with EPIC rarity and no m_41486_().
     */
    public static final RegistryObject<Item> UNFINISHED_PLAY = ITEMS.register("unfinished_play",
            () -> new UnfinishedPlayItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC)));

    /**
     * A one-argument ResourceLocation with no colon falls into the minecraft namespace, so this
     * resolves to minecraft:chests/jungle_temple, a vanilla chest loot table; the other loot boxes
     * resolve the same way.
     */
    public static final RegistryObject<Item> JUNGLE_LOOT_BOX = ITEMS.register("jungle_loot_box",
            () -> new LootBoxItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    new ResourceLocation("chests/jungle_temple")));

    /**
     * Resolves to minecraft:chests/desert_pyramid; only the table id differs from the jungle box.
     */
    public static final RegistryObject<Item> DESERT_LOOT_BOX = ITEMS.register("desert_loot_box",
            () -> new LootBoxItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    new ResourceLocation("chests/desert_pyramid")));

    /**
     * Resolves to minecraft:chests/abandoned_mineshaft.
     */
    public static final RegistryObject<Item> MINESHAFT_LOOT_BOX = ITEMS.register("mineshaft_loot_box",
            () -> new LootBoxItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    new ResourceLocation("chests/abandoned_mineshaft")));

    /**
     * Resolves to minecraft:chests/bastion_treasure.
     */
    public static final RegistryObject<Item> BASTION_LOOT_BOX = ITEMS.register("bastion_loot_box",
            () -> new LootBoxItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    new ResourceLocation("chests/bastion_treasure")));

    /**
     * Resolves to minecraft:chests/end_city_treasure.
     */
    public static final RegistryObject<Item> END_LOOT_BOX = ITEMS.register("end_loot_box",
            () -> new LootBoxItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    new ResourceLocation("chests/end_city_treasure")));

    /**
     * Resolves to minecraft:chests/ancient_city; all six loot boxes share RARE rarity and the
     * value 64.
     */
    public static final RegistryObject<Item> ANCIENT_CITY_LOOT_BOX = ITEMS.register("ancient_city_loot_box",
            () -> new LootBoxItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE),
                    new ResourceLocation("chests/ancient_city")));

    // Curio items are only registered when Curios is installed; otherwise an empty optional reference is returned
    private static RegistryObject<Item> registerCurioItem(String name, Supplier<Item> item) {
        // Evaluated once per item while ModItems initialises; a later change in what isAvailable
        // returns neither registers nor removes anything.
        if (CuriosCompat.isAvailable()) {
            // Only this branch queues the supplier, so without Curios the Item subclass is never
            // constructed.
            return ITEMS.register(name, item);
        }
        // Builds a reference to super_disenchanting_craft:<name> in the item registry. This
        // namespace literal must match the one given to DeferredRegister.create, or the reference
        // names an id ITEMS would never fill. Example: for "crystal_turret" without Curios,
        // CRYSTAL_TURRET points at super_disenchanting_craft:crystal_turret, and since nothing
        // here registers that id, isPresent() is false.
        return RegistryObject.createOptional(
                new ResourceLocation("super_disenchanting_craft", name),
                ForgeRegistries.ITEMS.getRegistryKey(),
                "super_disenchanting_craft"
        );
    }

    /**
     * Has no body, but calling any static method makes the JVM initialise ModItems first, which
     * runs every field initialiser above and queues the entries on ITEMS.
     */
    public static void register() {}
}
