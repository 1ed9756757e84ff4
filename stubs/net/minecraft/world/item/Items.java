// Stand-in for Minecraft's Items, written for this mod's calls: the vanilla items the mod names,
// registered under their vanilla ids. Items for the vanilla blocks the mod names are BlockItems;
// other block-like items the mod only crafts with or hands out are plain items here.
package net.minecraft.world.item;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds and registers each listed vanilla item once, as the class loads, in field order; the
 * unprefixed fields are aliases for the same instances. Unlike the game, potions, dyes, ink sacs,
 * eggs, ender pearls, saddles, name tags, elytra, the experience bottle and the music disc are
 * plain Items here. Using any of them only passes, and the experience bottle glints only when
 * enchanted.
 */
public class Items {
    /** AIR. */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    // ---- items of vanilla blocks the mod names ----
    /** BEDROCK. */
    public static final Item BEDROCK = block(Blocks.f_50752_, new Item.Properties());
    /** DIAMOND_BLOCK. */
    public static final Item f_41959_ = block(Blocks.DIAMOND_BLOCK, new Item.Properties());
    /** EMERALD_BLOCK. */
    public static final Item f_42110_ = block(Blocks.EMERALD_BLOCK, new Item.Properties());
    /** NETHERITE_BLOCK. */
    public static final Item f_42791_ = block(Blocks.NETHERITE_BLOCK, new Item.Properties().m_41486_());
    public static final Item COAL_BLOCK = block(Blocks.COAL_BLOCK, new Item.Properties());
    public static final Item LAPIS_BLOCK = block(Blocks.LAPIS_BLOCK, new Item.Properties());
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK, new Item.Properties());
    public static final Item ENCHANTING_TABLE = block(Blocks.ENCHANTING_TABLE, new Item.Properties());

    // ---- other block-like items ----
    /** AMETHYST_BLOCK. */
    public static final Item f_150998_ = register("amethyst_block", new Item(new Item.Properties()));
    /** CHORUS_FLOWER. */
    public static final Item f_42003_ = register("chorus_flower", new Item(new Item.Properties()));
    /** DRAGON_EGG. */
    public static final Item f_42104_ = register("dragon_egg", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    /** BARREL. */
    public static final Item f_42768_ = register("barrel", new Item(new Item.Properties()));
    /** NETHER_WART. */
    public static final Item f_42588_ = register("nether_wart", new Item(new Item.Properties()));
    /** WITHER_SKELETON_SKULL. */
    public static final Item f_42679_ = register("wither_skeleton_skull", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** DRAGON_HEAD. */
    public static final Item f_42683_ = register("dragon_head", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    /** SNIFFER_EGG. */
    public static final Item f_276468_ = register("sniffer_egg", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    // ---- materials ----
    /** DIAMOND. */
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** IRON_INGOT. */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = f_42416_;
    /** NETHERITE_INGOT. */
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties().m_41486_()));
    public static final Item NETHERITE_INGOT = f_42418_;
    /** LAPIS_LAZULI. */
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = f_42534_;
    /** STICK. */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /** STRING. */
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));
    /** RAW_IRON. */
    public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
    /** AMETHYST_SHARD. */
    public static final Item f_151049_ = register("amethyst_shard", new Item(new Item.Properties()));
    /** ECHO_SHARD. */
    public static final Item f_220224_ = register("echo_shard", new Item(new Item.Properties()));
    /** INK_SAC. */
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    /** GLOW_INK_SAC. */
    public static final Item f_151056_ = register("glow_ink_sac", new Item(new Item.Properties()));
    /** NETHER_STAR. */
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)) {
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }
    });
    /** HEART_OF_THE_SEA. */
    public static final Item f_42716_ = register("heart_of_the_sea", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** ENDER_PEARL. */
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    /** EGG. */
    public static final Item f_42521_ = register("egg", new Item(new Item.Properties().m_41487_(16)));
    /** GLASS_BOTTLE. */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    /** EXPERIENCE_BOTTLE. */
    public static final Item f_42612_ = register("experience_bottle", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** NAME_TAG. */
    public static final Item f_42656_ = register("name_tag", new Item(new Item.Properties()));
    /** SADDLE. */
    public static final Item f_42450_ = register("saddle", new Item(new Item.Properties().m_41487_(1)));
    /** TOTEM_OF_UNDYING. */
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** BOOK. */
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()) {
        @Override
        public boolean m_8120_(ItemStack stack) {
            return stack.m_41613_() == 1;
        }

        @Override
        public int m_6473_() {
            return 1;
        }
    });
    public static final Item BOOK = f_42517_;
    /** ENCHANTED_BOOK. */
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item ENCHANTED_BOOK = f_42690_;

    /** MUSIC_DISC_13: a member of the music discs tag (ItemTags.f_13158_), for the disc duplication recipe. */
    public static final Item MUSIC_DISC_13 = register("music_disc_13", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    // ---- dyes ----
    /** WHITE_DYE. */
    public static final Item f_42535_ = register("white_dye", new Item(new Item.Properties()));
    /** ORANGE_DYE. */
    public static final Item f_42536_ = register("orange_dye", new Item(new Item.Properties()));
    /** MAGENTA_DYE. */
    public static final Item f_42537_ = register("magenta_dye", new Item(new Item.Properties()));
    /** LIGHT_BLUE_DYE. */
    public static final Item f_42538_ = register("light_blue_dye", new Item(new Item.Properties()));
    /** YELLOW_DYE. */
    public static final Item f_42539_ = register("yellow_dye", new Item(new Item.Properties()));
    /** LIME_DYE. */
    public static final Item f_42540_ = register("lime_dye", new Item(new Item.Properties()));
    /** PINK_DYE. */
    public static final Item f_42489_ = register("pink_dye", new Item(new Item.Properties()));
    /** GRAY_DYE. */
    public static final Item f_42490_ = register("gray_dye", new Item(new Item.Properties()));
    /** LIGHT_GRAY_DYE. */
    public static final Item f_42491_ = register("light_gray_dye", new Item(new Item.Properties()));
    /** CYAN_DYE. */
    public static final Item f_42492_ = register("cyan_dye", new Item(new Item.Properties()));
    /** PURPLE_DYE. */
    public static final Item f_42493_ = register("purple_dye", new Item(new Item.Properties()));
    /** BLUE_DYE. */
    public static final Item f_42494_ = register("blue_dye", new Item(new Item.Properties()));
    /** BROWN_DYE. */
    public static final Item f_42495_ = register("brown_dye", new Item(new Item.Properties()));
    /** GREEN_DYE. */
    public static final Item f_42496_ = register("green_dye", new Item(new Item.Properties()));
    /** RED_DYE. */
    public static final Item f_42497_ = register("red_dye", new Item(new Item.Properties()));
    /** BLACK_DYE. */
    public static final Item f_42498_ = register("black_dye", new Item(new Item.Properties()));

    // ---- food and potions ----
    /** BREAD. */
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())));
    /** GOLDEN_APPLE. */
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE)
            .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 100, 1), 1.0F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19617_, 2400, 0), 1.0F)
                    .m_38765_().m_38767_())));
    /** ENCHANTED_GOLDEN_APPLE. */
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC)
            .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 400, 1), 1.0F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19606_, 6000, 0), 1.0F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19607_, 6000, 0), 1.0F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19617_, 2400, 3), 1.0F)
                    .m_38765_().m_38767_())) {
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }
    });
    /** POTION. */
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1)));
    /** SPLASH_POTION. */
    public static final Item f_42736_ = register("splash_potion", new Item(new Item.Properties().m_41487_(1)));
    /** LINGERING_POTION. */
    public static final Item f_42739_ = register("lingering_potion", new Item(new Item.Properties().m_41487_(1)));

    // ---- tools, weapons and armour ----
    /** NETHERITE_SWORD. */
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41486_()));
    /** BOW. */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    /** TRIDENT. */
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    /** SHIELD. */
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    /** ELYTRA. */
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().m_41503_(432).m_41497_(Rarity.UNCOMMON)));
    /** CHAINMAIL_HELMET. */
    public static final Item f_42464_ = register("chainmail_helmet", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.HELMET, new Item.Properties()));
    /** CHAINMAIL_CHESTPLATE. */
    public static final Item f_42465_ = register("chainmail_chestplate", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    /** CHAINMAIL_LEGGINGS. */
    public static final Item f_42466_ = register("chainmail_leggings", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    /** CHAINMAIL_BOOTS. */
    public static final Item f_42467_ = register("chainmail_boots", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item CHAINMAIL_HELMET = f_42464_;
    public static final Item CHAINMAIL_CHESTPLATE = f_42465_;
    public static final Item CHAINMAIL_LEGGINGS = f_42466_;
    public static final Item CHAINMAIL_BOOTS = f_42467_;
    /** NETHERITE_HELMET. */
    public static final Item f_42480_ = register("netherite_helmet", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties().m_41486_()));
    /** NETHERITE_CHESTPLATE. */
    public static final Item f_42481_ = register("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_()));
    /** NETHERITE_LEGGINGS. */
    public static final Item f_42482_ = register("netherite_leggings", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_()));
    /** NETHERITE_BOOTS. */
    public static final Item f_42483_ = register("netherite_boots", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties().m_41486_()));

    private static Item block(Block block, Item.Properties properties) {
        return register(ForgeRegistries.BLOCKS.getKey(block), new BlockItem(block, properties));
    }

    private static Item register(String name, Item item) {
        return register(new ResourceLocation(name), item);
    }

    private static Item register(ResourceLocation id, Item item) {
        // For an unregistered block, the game's defaulted block registry would return its default
        // key, whereas this stub throws.
        if (id == null) throw new IllegalStateException("Block item for an unregistered block");
        return ((MappedRegistry<Item>) ForgeRegistries.ITEMS).register(id, item);
    }
}
