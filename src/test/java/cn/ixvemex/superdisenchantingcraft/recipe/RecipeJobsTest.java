/*
 * Runs the mod's recipes inside a started dedicated-server game and checks what they match and
 * produce. Helpers build single stacks, a 3x3 crafting grid filled in slot order and a three-slot
 * smithing container. find asks the level's recipe manager for a match. make, reached through
 * craft and smith, also checks the matched id, round-trips the recipe through its serializer and
 * compares both assembled results. Every helper reads the static level, so start must have run
 * first; negative cases assert that find returns null, and the last test feeds trimmed JSON
 * straight to the serializers.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** G1-G11 and the D23 flower: the shipped and generated recipe JSON read by the game's recipe manager, sent over the network, crafted from grids and smithing inputs. */
class RecipeJobsTest {
    /**
     * Set once by start and read by every helper and test.
     */
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER, "curios");
        level = TestGame.level();
    }

    static ItemStack stack(ItemLike item) {
        return new ItemStack(item);
    }

    /**
     * Returns a fresh stack of the item carrying the enchantment at lvl; the tests read the
     * changed level back with lvl.
     */
    static ItemStack ench(ItemLike item, Enchantment enchantment, int lvl) {
        ItemStack stack = stack(item);
        stack.m_41663_(enchantment, lvl);
        return stack;
    }

    /**
     * Looks the enchantment up in the stack's enchantment map and yields 0 when it is absent,
     * which g9 relies on to show that the coated boots drop the base's enchantment.
     */
    static int lvl(ItemStack stack, Enchantment enchantment) {
        return EnchantmentHelper.m_44831_(stack).getOrDefault(enchantment, 0);
    }

    /**
     * The menu argument is null because only the container's slots are used. Stacks fill slots 0,
     * 1, 2 and so on in order, and slots not given stay empty. With nine stacks, index 4 is the
     * centre, where g11 puts the disc and the flower recipe puts the crystal block.
     */
    static TransientCraftingContainer grid(ItemStack... stacks) {
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        for (int i = 0; i < stacks.length; i++) grid.m_6836_(i, stacks[i]);
        return grid;
    }

    /**
     * Slots 0, 1 and 2 hold template, base and addition in that order, the layout every smithing
     * lookup in this test assumes.
     */
    static SimpleContainer smith(ItemStack template, ItemStack base, ItemStack addition) {
        return new SimpleContainer(template, base, addition);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Recipe<Container> find(RecipeType type, Container c) {
        // Raw types let one helper serve both recipe types; orElse(null) turns "no match" into
        // null, which the negative tests assert.
        return (Recipe<Container>) level.m_7465_().m_44015_(type, c, level).orElse(null);
    }

    /** The recipe the game finds for the inputs, its network copy matching too; the result both assemble. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static ItemStack make(RecipeType type, Container c, String id) {
        Recipe<Container> recipe = find(type, c);
        // The id check makes sure the intended recipe won the lookup, rather than another one that
        // also accepts these inputs.
        assertEquals(new ResourceLocation("super_disenchanting_craft", id), recipe.m_6423_());
        RecipeSerializer serializer = recipe.m_7707_();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Writing the recipe and then reading it back through the same serializer mimics sending
        // it to a client.
        serializer.m_6178_(buf, recipe);
        Recipe<Container> copy = (Recipe<Container>) serializer.m_8005_(recipe.m_6423_(), buf);
        // No bytes may be left over; if the reader consumed fewer bytes than the writer wrote, the
        // fields are out of step and this fails.
        assertEquals(0, buf.readableBytes());
        // The rebuilt copy must still accept the same inputs, so matching data lost in the buffer
        // shows up here.
        assertTrue(copy.m_5818_(c, level));
        ItemStack out = recipe.m_5874_(c, level.m_9598_());
        // The two results are compared as whole stacks, so any difference the round trip
        // introduces in the output fails here, with the local result printed.
        assertTrue(ItemStack.m_41728_(out, copy.m_5874_(c, level.m_9598_())), out + " vs network copy");
        return out;
    }

    static ItemStack craft(String id, ItemStack... stacks) {
        return make(RecipeType.f_44107_, grid(stacks), id);
    }

    static ItemStack smith(String id, ItemStack template, ItemStack base, ItemStack addition) {
        return make(RecipeType.f_44113_, smith(template, base, addition), id);
    }

    /**
     * A stack with no tag counts as breakable; otherwise its "Unbreakable" entry decides.
     */
    static boolean unbreakable(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128471_("Unbreakable");
    }

    @Test
    void g1OverdriveCoreRaisesASwordInThePlayersGrid() {
        ServerPlayer player = TestGame.player("Smith");
        InventoryMenu menu = player.f_36095_;
        // The enchanted item goes in slot 1 and five compressed cores in slot 4 of the player's
        // own inventory menu, whose 2x2 grid then holds exactly one core stack and one item.
        menu.m_38853_(1).m_269060_(ench(Items.f_42393_, Enchantments.f_44977_, 3));
        menu.m_38853_(4).m_269060_(new ItemStack(ModItems.COMPRESSED_OVERDRIVE_CORE.get(), 5));
        // Clicking slot 0, the result slot, takes the crafted item onto the cursor, which consumes
        // the inputs as real play would.
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        // The compressed core raises the level from 3 to 13. The sword slot empties, and only one
        // of the five cores is used, leaving 4.
        assertEquals(13, lvl(menu.m_142621_(), Enchantments.f_44977_));
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        assertEquals(4, menu.m_38853_(4).m_7993_().m_41613_());
        ItemStack ultra = craft("ultra_compressed_overdrive_core_boost_crafting",
                ench(Items.f_42411_, Enchantments.f_44988_, 5), stack(ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get()));
        // The ultra core raises level 5 to 105, so it adds 100 where the compressed core added 10.
        assertEquals(105, lvl(ultra, Enchantments.f_44988_));
    }

    @Test
    void g2OverdriveSmithingRaisesTheBase() {
        ItemStack sword = ench(Items.f_42393_, Enchantments.f_44977_, 3);
        // Damage 7 on the base is expected back on the result, showing that the smithing keeps the
        // base's damage.
        sword.m_41721_(7);
        ItemStack out = smith("enchantment_overdrive_core_boost_smithing", stack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()), sword, ItemStack.f_41583_);
        // The plain overdrive core adds 1, turning level 3 into 4.
        assertEquals(4, lvl(out, Enchantments.f_44977_));
        assertEquals(7, out.m_41773_());
        // An unenchanted sword of the same kind finds no recipe, so the base must already carry an
        // enchantment.
        assertNull(find(RecipeType.f_44113_, smith(stack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()), stack(Items.f_42393_), ItemStack.f_41583_)));
    }

    @Test
    void g3CoreRaisesTheStoredEnchantmentsOfABook() {
        ItemStack book = stack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44977_, 3));
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44962_, 1));
        ItemStack out = craft("compressed_overdrive_core_book_boost", stack(ModItems.COMPRESSED_OVERDRIVE_CORE.get()), book);
        // Both stored enchantments rise by 10 (3 to 13 and 1 to 11), and the list still has two
        // entries, so boosting updates the entries rather than adding new ones.
        assertEquals(13, lvl(out, Enchantments.f_44977_));
        assertEquals(11, lvl(out, Enchantments.f_44962_));
        assertEquals(2, out.m_41783_().m_128437_("StoredEnchantments", 10).size());
        assertFalse(out.m_41793_());
        // A book with no stored enchantments still matches, since make would fail if nothing were
        // found, but it assembles to an empty stack.
        assertTrue(craft("compressed_overdrive_core_book_boost", stack(ModItems.COMPRESSED_OVERDRIVE_CORE.get()), stack(Items.f_42690_)).m_41619_());
    }

    @Test
    void g4CrystalExtendsAPotionButNotItsInstantEffects() {
        // The first effect has duration 3600 and amplifier 1; the second has duration 1 and
        // amplifier 0.
        ItemStack potion = PotionUtils.m_43552_(stack(Items.f_42736_),
                List.of(new MobEffectInstance(MobEffects.f_19596_, 3600, 1), new MobEffectInstance(MobEffects.f_19601_, 1, 0)));
        // The empty middle slot shows that the recipe matches with a blank grid slot between the
        // crystal and the potion.
        ItemStack out = craft("potion_extension", stack(ModItems.ENCHANTMENT_CRYSTAL.get()), ItemStack.f_41583_, potion);
        assertTrue(out.m_150930_(Items.f_42736_));
        List<MobEffectInstance> effects = PotionUtils.m_43547_(out);
        // The duration of 3600 becomes 4800, while the amplifier stays 1 and the second effect
        // keeps its duration of 1.
        assertEquals(4800, effects.get(0).m_19557_());
        assertEquals(1, effects.get(0).m_19564_());
        assertEquals(1, effects.get(1).m_19557_());
    }

    @Test
    void g5g6IndestructibleCoreInGridAndSmithing() {
        ItemStack bow = new ItemStack(Items.f_42411_, 1);
        ItemStack crafted = craft("indestructible_crafting", stack(ModItems.INDESTRUCTIBLE_CORE.get()), bow);
        assertTrue(unbreakable(crafted));
        // The input bow stays breakable, so assembly tags a new stack and leaves the grid's stack
        // untouched.
        assertFalse(unbreakable(bow));
        ItemStack smithed = smith("indestructible_smithing", stack(ModItems.INDESTRUCTIBLE_CORE.get()), stack(Items.f_42713_), ItemStack.f_41583_);
        assertTrue(smithed.m_150930_(Items.f_42713_) && unbreakable(smithed));
        // Another base item finds no smithing match, so the indestructible smithing recipe accepts
        // only some bases.
        assertNull(find(RecipeType.f_44113_, smith(stack(ModItems.INDESTRUCTIBLE_CORE.get()), stack(Items.f_42415_), ItemStack.f_41583_)));
    }

    @Test
    void g7g8EdgesKeepTheBasesEnchantments() {
        ItemStack template = stack(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get());
        ItemStack ultra = stack(ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get());
        // The template and an ultra core turn the enchanted crystal sword into the claymore, and
        // the base's level-5 enchantment carries over unchanged.
        ItemStack claymore = smith("magic_forged_edge_smithing", template, ench(ModItems.ENCHANTMENT_CRYSTAL_SWORD.get(), Enchantments.f_44977_, 5), ultra);
        assertTrue(claymore.m_150930_(ModItems.FORGED_CRYSTALS_CLAYMORE.get()) && unbreakable(claymore));
        assertEquals(5, lvl(claymore, Enchantments.f_44977_));
        // The same template and core on a different base give a different weapon, again keeping
        // the base's level-1 enchantment.
        ItemStack edge = smith("fallen_edge_smithing", template, ench(Items.f_42713_, Enchantments.f_44962_, 1), ultra);
        assertTrue(edge.m_150930_(ModItems.FALLEN_EDGE.get()) && unbreakable(edge));
        assertEquals(1, lvl(edge, Enchantments.f_44962_));
    }

    @Test
    void g9CoatingMakesAndUpgradesArmour() {
        ItemStack template = stack(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get());
        ItemStack made = smith("enchantment_coated_boots_smithing", template, ench(Items.f_42483_, Enchantments.f_44965_, 4), stack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()));
        assertTrue(made.m_150930_(ModItems.ENCHANTMENT_COATED_BOOTS.get()) && unbreakable(made));
        // Unlike the edges, the coated boots keep none of the base's enchantment: level 4 becomes
        // 0.
        assertEquals(0, lvl(made, Enchantments.f_44965_));
        ItemStack coated = stack(ModItems.ENCHANTMENT_COATED_CHESTPLATE.get());
        // A coated chestplate already at upgrade 10 gets 5 more from the crystal block, ending at
        // 15.
        coated.m_41784_().m_128405_("EnchantmentCoatedArmorUpgrade", 10);
        ItemStack up = smith("enchantment_coated_armor_upgrade", template, coated, stack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()));
        assertEquals(15, up.m_41783_().m_128451_("EnchantmentCoatedArmorUpgrade"));
        assertTrue(up.m_150930_(ModItems.ENCHANTMENT_COATED_CHESTPLATE.get()) && unbreakable(up));
    }

    /**
     * Smiths the item with the coating template and a crystal block and returns the result's tag.
     * A null key leaves the base without a tag, modelling a fresh item.
     */
    static CompoundTag capacity(String id, Item item, String key, int value) {
        ItemStack base = stack(item);
        if (key != null) base.m_41784_().m_128405_(key, value);
        return smith(id, stack(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get()), base, stack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get())).m_41783_();
    }

    /**
     * True when an item already holding the value under the key finds no smithing recipe, meaning
     * the upgrade refuses to go past that value.
     */
    static boolean capped(Item item, String key, int value) {
        ItemStack base = stack(item);
        base.m_41784_().m_128405_(key, value);
        return find(RecipeType.f_44113_, smith(stack(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get()), base, stack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))) == null;
    }

    @Test
    void g10CapacityUpgradesToTheirMaxima() {
        // A cube with no stored capacity comes out at 27, and a cube already at 54 is refused, so
        // 54 is its ceiling.
        assertEquals(27, capacity("dimensional_curio_cube_capacity_smithing", ModItems.DIMENSIONAL_CURIO_CUBE.get(), null, 0).m_128451_("CurioCapacity"));
        // The adaptive container goes from 60 to 64 and is refused at 64. The jetpack likewise
        // goes from 9 to 10 and stops at 10.
        assertEquals(64, capacity("adaptive_container_capacity_smithing", ModItems.ADAPTIVE_CONTAINER.get(), "AdaptiveRecordCapacity", 60).m_128451_("AdaptiveRecordCapacity"));
        assertEquals(10, capacity("magic_jetpack_capacity_smithing", ModItems.MAGIC_JETPACK.get(), "MagicJetpackCapacityUpgrade", 9).m_128451_("MagicJetpackCapacityUpgrade"));
        CompoundTag cube = capacity("crystal_transmutation_cube_capacity_smithing", ModItems.CRYSTAL_TRANSMUTATION_CUBE.get(), "CrystalTransmutationFilterCapacity", 50);
        // Besides raising the filter capacity from 50 to 54, the transmutation cube's upgrade
        // writes two bonus values, 8 and 1.
        assertEquals(8, cube.m_128451_("CrystalConversionBonus"));
        assertEquals(1, cube.m_128451_("CrystalFilterConversionBonus"));
        assertEquals(54, cube.m_128451_("CrystalTransmutationFilterCapacity"));
        assertTrue(capped(ModItems.DIMENSIONAL_CURIO_CUBE.get(), "CurioCapacity", 54));
        assertTrue(capped(ModItems.ADAPTIVE_CONTAINER.get(), "AdaptiveRecordCapacity", 64));
        assertTrue(capped(ModItems.MAGIC_JETPACK.get(), "MagicJetpackCapacityUpgrade", 10));
    }

    @Test
    void g11DiscAndEightCrystalsGiveTwoDiscs() {
        ItemStack crystal = stack(ModItems.ENCHANTMENT_CRYSTAL.get());
        // The disc sits in slot 4, the centre, ringed by eight crystals; the result is the same
        // disc with a count of 2.
        ItemStack out = craft("music_disc_duplication", crystal, crystal, crystal, crystal, stack(Items.MUSIC_DISC_13), crystal, crystal, crystal, crystal);
        assertTrue(out.m_150930_(Items.MUSIC_DISC_13));
        assertEquals(2, out.m_41613_());
    }

    @Test
    void rainbowFlowerCraftsFromForgeDyesRoundACrystalBlock() {
        ItemStack out = craft("rainbow_mystery_flower", stack(Items.f_42535_), stack(Items.f_42497_), stack(Items.f_42494_),
                stack(Items.f_42539_), stack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()), stack(Items.f_42540_),
                stack(Items.f_42493_), stack(Items.f_42489_), stack(Items.f_42496_));
        assertTrue(out.m_150930_(ModItems.RAINBOW_MYSTERY_FLOWER.get()));
    }

    @Test
    void wrongItemCountsFindNoRecipe() {
        ItemStack crystal = stack(ModItems.ENCHANTMENT_CRYSTAL.get());
        ItemStack sword = ench(Items.f_42393_, Enchantments.f_44977_, 3);
        ItemStack core = stack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get());
        // A third, extra item next to the core and the enchanted sword breaks the match.
        assertNull(find(RecipeType.f_44107_, grid(core, sword, stack(Items.f_42398_))));
        // Two cores with one sword also find nothing.
        assertNull(find(RecipeType.f_44107_, grid(core, core, sword)));
        // Eight stacks leave slot 8 empty, so only seven crystals surround the disc and the
        // duplication recipe does not match.
        assertNull(find(RecipeType.f_44107_, grid(crystal, crystal, crystal, crystal, stack(Items.MUSIC_DISC_13), crystal, crystal, crystal)));
        // The crystal with two items instead of one finds no recipe.
        assertNull(find(RecipeType.f_44107_, grid(crystal, stack(Items.f_42589_), stack(Items.f_42589_))));
        // The indestructible core with two items finds no grid recipe.
        assertNull(find(RecipeType.f_44107_, grid(stack(ModItems.INDESTRUCTIBLE_CORE.get()), stack(Items.f_42411_), stack(Items.f_42713_))));
    }

    @Test
    void onlyOneCoreAndOneEnchantedItemMatch() {
        ItemStack sword = ench(Items.f_42393_, Enchantments.f_44977_, 3);
        ItemStack core = stack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get());
        // Two enchanted items without a core match nothing.
        assertNull(find(RecipeType.f_44107_, grid(sword, ench(Items.f_42411_, Enchantments.f_44988_, 1))));
        // A core with two enchanted items matches nothing either.
        assertNull(find(RecipeType.f_44107_, grid(core, sword, ench(Items.f_42411_, Enchantments.f_44988_, 1))));
        // A core with an unenchanted item finds no recipe.
        assertNull(find(RecipeType.f_44107_, grid(core, stack(Items.f_42393_))));
    }

    static JsonObject json(String name) {
        // Reads a recipe file from the test classpath under the mod's recipe data folder, so these
        // checks start from the shipped JSON.
        return JsonParser.parseReader(new InputStreamReader(RecipeJobsTest.class.getResourceAsStream(
                "/data/super_disenchanting_craft/recipes/" + name + ".json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    void missingJsonKeysFailOrFallBack() {
        ResourceLocation id = new ResourceLocation("super_disenchanting_craft", "test");
        // Removing the core key makes reading fail with a JSON syntax error, as removing increment
        // does for the capacity recipe.
        JsonObject noCore = json("compressed_overdrive_core_boost_crafting");
        noCore.remove("core");
        assertThrows(JsonSyntaxException.class, () -> new OverdriveCraftingRecipe.Serializer().m_6729_(id, noCore));
        JsonObject noIncrement = json("magic_jetpack_capacity_smithing");
        noIncrement.remove("increment");
        assertThrows(JsonSyntaxException.class, () -> new CapacitySmithingRecipe.Serializer().m_6729_(id, noIncrement));
        // Without boost, the book recipe still loads and falls back to raising level 3 to 4: an
        // increase of 1 instead of the 10 the shipped file gives in g3.
        JsonObject noBoost = json("compressed_overdrive_core_book_boost");
        noBoost.remove("boost");
        ItemStack book = stack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44977_, 3));
        TransientCraftingContainer grid = grid(stack(ModItems.COMPRESSED_OVERDRIVE_CORE.get()), book);
        assertEquals(4, lvl(new EnchantedBookRecipe.Serializer().m_6729_(id, noBoost).m_5874_(grid, level.m_9598_()), Enchantments.f_44977_));
        // Without upgrade, the coated-armour recipe loads, but assembling a coated helmet gives an
        // empty stack.
        JsonObject noUpgrade = json("enchantment_coated_armor_upgrade");
        noUpgrade.remove("upgrade");
        SimpleContainer inputs = smith(stack(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get()), stack(ModItems.ENCHANTMENT_COATED_HELMET.get()), stack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()));
        assertTrue(new CoatedArmorSmithingRecipe.Serializer().m_6729_(id, noUpgrade).m_5874_(inputs, level.m_9598_()).m_41619_());
    }
}
