// Stand-in for Minecraft's BuiltInLootTables, written for this mod's calls: the ids of the vanilla
// chest loot tables the mod names.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's class, each id here is made directly, so none is added to a set of known
 * built-in tables and a repeated id would not throw; there is also no EMPTY id.
 */
public class BuiltInLootTables {
    /** SIMPLE_DUNGEON. */
    public static final ResourceLocation f_78742_ = new ResourceLocation("minecraft", "chests/simple_dungeon");
    /** VILLAGE_WEAPONSMITH. */
    public static final ResourceLocation f_78743_ = new ResourceLocation("minecraft", "chests/village/village_weaponsmith");
    /** VILLAGE_TOOLSMITH. */
    public static final ResourceLocation f_78744_ = new ResourceLocation("minecraft", "chests/village/village_toolsmith");
    /** VILLAGE_ARMORER. */
    public static final ResourceLocation f_78745_ = new ResourceLocation("minecraft", "chests/village/village_armorer");
    /** VILLAGE_CARTOGRAPHER. */
    public static final ResourceLocation f_78746_ = new ResourceLocation("minecraft", "chests/village/village_cartographer");
    /** VILLAGE_MASON. */
    public static final ResourceLocation f_78747_ = new ResourceLocation("minecraft", "chests/village/village_mason");
    /** VILLAGE_SHEPHERD. */
    public static final ResourceLocation f_78748_ = new ResourceLocation("minecraft", "chests/village/village_shepherd");
    /** VILLAGE_BUTCHER. */
    public static final ResourceLocation f_78749_ = new ResourceLocation("minecraft", "chests/village/village_butcher");
    /** VILLAGE_FLETCHER. */
    public static final ResourceLocation f_78750_ = new ResourceLocation("minecraft", "chests/village/village_fletcher");
    /** VILLAGE_TANNERY. */
    public static final ResourceLocation f_78752_ = new ResourceLocation("minecraft", "chests/village/village_tannery");
    /** VILLAGE_TEMPLE. */
    public static final ResourceLocation f_78753_ = new ResourceLocation("minecraft", "chests/village/village_temple");
    /** ABANDONED_MINESHAFT. */
    public static final ResourceLocation f_78759_ = new ResourceLocation("minecraft", "chests/abandoned_mineshaft");
    /** NETHER_BRIDGE. */
    public static final ResourceLocation f_78760_ = new ResourceLocation("minecraft", "chests/nether_bridge");
    /** STRONGHOLD_LIBRARY. */
    public static final ResourceLocation f_78761_ = new ResourceLocation("minecraft", "chests/stronghold_library");
    /** STRONGHOLD_CROSSING. */
    public static final ResourceLocation f_78762_ = new ResourceLocation("minecraft", "chests/stronghold_crossing");
    /** STRONGHOLD_CORRIDOR. */
    public static final ResourceLocation f_78763_ = new ResourceLocation("minecraft", "chests/stronghold_corridor");
    /** DESERT_PYRAMID. */
    public static final ResourceLocation f_78764_ = new ResourceLocation("minecraft", "chests/desert_pyramid");
    /** JUNGLE_TEMPLE. */
    public static final ResourceLocation f_78686_ = new ResourceLocation("minecraft", "chests/jungle_temple");
    /** IGLOO_CHEST. */
    public static final ResourceLocation f_78688_ = new ResourceLocation("minecraft", "chests/igloo_chest");
    /** WOODLAND_MANSION. */
    public static final ResourceLocation f_78689_ = new ResourceLocation("minecraft", "chests/woodland_mansion");
    /** UNDERWATER_RUIN_SMALL. */
    public static final ResourceLocation f_78690_ = new ResourceLocation("minecraft", "chests/underwater_ruin_small");
    /** UNDERWATER_RUIN_BIG. */
    public static final ResourceLocation f_78691_ = new ResourceLocation("minecraft", "chests/underwater_ruin_big");
    /** BURIED_TREASURE. */
    public static final ResourceLocation f_78692_ = new ResourceLocation("minecraft", "chests/buried_treasure");
    /** SHIPWRECK_MAP. */
    public static final ResourceLocation f_78693_ = new ResourceLocation("minecraft", "chests/shipwreck_map");
    /** SHIPWRECK_SUPPLY. */
    public static final ResourceLocation f_78694_ = new ResourceLocation("minecraft", "chests/shipwreck_supply");
    /** SHIPWRECK_TREASURE. */
    public static final ResourceLocation f_78695_ = new ResourceLocation("minecraft", "chests/shipwreck_treasure");
    /** PILLAGER_OUTPOST. */
    public static final ResourceLocation f_78696_ = new ResourceLocation("minecraft", "chests/pillager_outpost");
    /** BASTION_TREASURE. */
    public static final ResourceLocation f_78697_ = new ResourceLocation("minecraft", "chests/bastion_treasure");
    /** BASTION_OTHER. */
    public static final ResourceLocation f_78698_ = new ResourceLocation("minecraft", "chests/bastion_other");
    /** BASTION_BRIDGE. */
    public static final ResourceLocation f_78699_ = new ResourceLocation("minecraft", "chests/bastion_bridge");
    /** BASTION_HOGLIN_STABLE. */
    public static final ResourceLocation f_78700_ = new ResourceLocation("minecraft", "chests/bastion_hoglin_stable");
    /** ANCIENT_CITY. */
    public static final ResourceLocation f_230876_ = new ResourceLocation("minecraft", "chests/ancient_city");
    /** RUINED_PORTAL. */
    public static final ResourceLocation f_78701_ = new ResourceLocation("minecraft", "chests/ruined_portal");
    /** END_CITY_TREASURE. */
    public static final ResourceLocation f_78741_ = new ResourceLocation("minecraft", "chests/end_city_treasure");
}
