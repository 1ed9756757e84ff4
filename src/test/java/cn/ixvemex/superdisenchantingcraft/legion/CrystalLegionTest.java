/*
 * Exercises the crystal legion in a dedicated-server TestGame. A crystallized star used under open
 * sky summons a tagged army around its owner, and the same star used on an enchantment crystal
 * block removes every legion. The helpers find members by scanning the level's entities for a role
 * tag plus a matching owner UUID tag, so most tests place their summoner at its own x offset
 * (1000, 2000, …) to keep legions apart. The tests then tick the level and check summoning,
 * targeting, breacher charges, healing, refills, commander drops and the legion armour's
 * attributes.
 */
package cn.ixvemex.superdisenchantingcraft.legion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.event.CrystalLegionEvents;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** F7-F11: the crystallized star summons and purges the legion; its members tick, fight, die and refill. */
class CrystalLegionTest {
    @BeforeAll
    static void start() {
        // Starts the shared test game once for the whole class, on the dedicated-server side.
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    static ServerLevel level() {
        return TestGame.level();
    }

    /**
     * Puts the owner at x + 0.5 with a stack of two stars and uses one, so the legion already
     * exists when this returns and one star is left in the hand.
     */
    static ServerPlayer summoner(String name, double x) {
        ServerPlayer owner = TestGame.player(name);
        owner.m_6034_(x + 0.5, 64, 0.5);
        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CRYSTALLIZED_STAR.get(), 2));
        owner.m_21205_().m_41682_(level(), owner, InteractionHand.MAIN_HAND);
        return owner;
    }

    /**
     * Collects only mobs that carry both the role tag and this owner's UUID, so untagged legion
     * entities such as the anchor armour stand are not listed here.
     */
    static List<Mob> members(ServerPlayer owner) {
        List<Mob> members = new ArrayList<>();
        for (Entity entity : level().m_8583_()) {
            if (entity instanceof Mob mob && mob.getPersistentData().m_128441_(CrystalLegionEvents.ROLE_TAG)
                    && owner.m_20148_().equals(mob.getPersistentData().m_128342_(CrystalLegionEvents.OWNER_TAG))) {
                members.add(mob);
            }
        }
        return members;
    }

    /**
     * Returns the first member with the given role and throws NoSuchElementException if none is
     * found.
     */
    static Mob role(ServerPlayer owner, String role) {
        return members(owner).stream().filter(m -> role.equals(m.getPersistentData().m_128461_(CrystalLegionEvents.ROLE_TAG)))
                .findFirst().orElseThrow();
    }

    /**
     * Counts through CrystalLegionEvents.isLegion rather than the role tag, so it can include
     * legion entities that have no role; a null owner counts every legion in the level.
     */
    static long legionCount(ServerPlayer owner) {
        return StreamSupport.stream(level().m_8583_().spliterator(), false).filter(e -> CrystalLegionEvents.isLegion(e)
                && (owner == null || owner.m_20148_().equals(e.getPersistentData().m_128342_(CrystalLegionEvents.OWNER_TAG)))).count();
    }

    @Test
    void starSummonsTheLegionUnderOpenSkyOnlyAndPurgesItOnACrystalBlock() {
        ServerPlayer owner = TestGame.player("Summoner");
        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CRYSTALLIZED_STAR.get(), 2));
        // A block placed at y 70 covers the summoner, so the use that follows must summon nothing
        // and leave both stars.
        level().m_46597_(new BlockPos(0, 70, 0), Blocks.f_50078_.m_49966_());
        owner.m_21205_().m_41682_(level(), owner, InteractionHand.MAIN_HAND);
        assertEquals(0, legionCount(owner));
        assertEquals(2, owner.m_21205_().m_41613_());
        // Once the covering block is replaced with f_50016_, the retried use summons the legion
        // and uses up one star.
        level().m_46597_(new BlockPos(0, 70, 0), Blocks.f_50016_.m_49966_());
        owner.m_21205_().m_41682_(level(), owner, InteractionHand.MAIN_HAND);
        assertEquals(1, owner.m_21205_().m_41613_());

        Map<String, Long> roles = members(owner).stream().collect(Collectors.groupingBy(
                m -> m.getPersistentData().m_128461_(CrystalLegionEvents.ROLE_TAG), Collectors.counting()));
        // The role counts add up to 64 tagged members: 30 + 12 + 15 + 3 + 3 + 1.
        assertEquals(Map.of("vanguard", 30L, "scout", 12L, "sky", 15L, "mage", 3L, "breacher", 3L, "commander", 1L), roles);
        assertTrue(role(owner, "scout").m_20202_() instanceof SkeletonHorse);
        assertTrue(role(owner, "sky").m_20202_() instanceof Phantom);
        assertTrue(role(owner, "breacher").m_21205_().m_150930_(ModItems.FALLEN_EDGE.get()));
        assertTrue(role(owner, "vanguard").m_21206_().m_150930_(Items.f_42740_));
        for (Mob member : members(owner)) {
            assertTrue(member.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.CRYSTAL_LEGION_CHESTPLATE.get()));
            assertEquals(CrystalLegionEvents.TEAM_NAME, member.m_5647_().m_5758_());
        }
        // The 92 legion entities exceed the 64 tagged members, because isLegion also counts
        // entities without a role tag.
        assertEquals(92, legionCount(owner));
        long all = legionCount(null);
        // Finds the armour stand that CrystalLegionEvents.sameLegion places in the mage's legion;
        // orElseThrow fails the test if there is none.
        ArmorStand anchor = (ArmorStand) StreamSupport.stream(level().m_8583_().spliterator(), false)
                .filter(e -> e instanceof ArmorStand && legionCount(owner) > 0 && CrystalLegionEvents.sameLegion(e, role(owner, "mage"))).findFirst().orElseThrow();
        assertTrue(anchor.m_20189_() >= 68);

        BlockPos crystal = new BlockPos(0, 63, 0);
        // Using the star on an enchantment crystal block purges the legions; afterwards no legion
        // entity of any owner remains.
        level().m_46597_(crystal, ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_49966_());
        owner.m_21205_().m_41661_(new UseOnContext(owner, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(crystal), Direction.UP, crystal, false)));
        assertEquals(0, legionCount(null));
        List<?> messages = owner.getStandInActionBarMessages();
        TranslatableContents purged = (TranslatableContents) owner.getStandInActionBarMessages().get(messages.size() - 1).m_214077_();
        // The purge message's first argument equals the count of all legion entities taken just
        // before the purge.
        assertEquals((int) all, purged.m_237523_()[0]);
        TestGame.tick(1);
        // One tick later there are no item entities within 200 blocks of the anchor, so the purged
        // entities dropped nothing.
        assertTrue(level().m_45976_(ItemEntity.class, anchor.m_20191_().m_82400_(200)).isEmpty());
    }

    @Test
    void breachersChargeTheOwnerLeaveATrailAndCrystallizeOnImpact() {
        ServerPlayer owner = summoner("Target", 1000);
        List<Mob> breachers = members(owner).stream().filter(m -> m.m_21205_().m_150930_(ModItems.FALLEN_EDGE.get())).toList();
        // Puts the owner 30 blocks from the first breacher along m_20189_, in range of a charge.
        owner.m_6034_(breachers.get(0).m_20185_(), 64, breachers.get(0).m_20189_() - 30);
        // Raising the owner's max health and health to 10000 lets the owner survive the impact, so
        // the test can check both the effect and the lost health.
        owner.m_21051_(Attributes.f_22276_).m_22100_(10000);
        owner.m_21153_(10000);
        Map<Mob, List<Vec3>> paths = new java.util.HashMap<>();
        // Ticks until crystallization lands on the owner, with a cap of 60 ticks, and records each
        // breacher's position on every tick its charge counter is above zero.
        for (int i = 0; i < 60 && !owner.m_21023_(ModEffects.CRYSTALLIZATION.get()); i++) {
            TestGame.tick(1);
            for (Mob breacher : breachers) {
                if (breacher.getPersistentData().m_128451_(CrystalLegionEvents.BREACHER_CHARGE) > 0) {
                    paths.computeIfAbsent(breacher, b -> new ArrayList<>()).add(breacher.m_20182_());
                }
            }
        }
        // An impact applies crystallization at amplifier 3, the same level the Fallen Edge's own
        // charge gives.
        assertEquals(3, owner.m_21124_(ModEffects.CRYSTALLIZATION.get()).m_19564_());
        assertTrue(owner.m_21223_() < 10000);
        // One more tick lets the breacher that struck reset its BREACHER_CHARGE to 0; the longest
        // path among breachers at 0 is taken as the finished charge.
        TestGame.tick(1);
        List<Vec3> path = paths.entrySet().stream().filter(e -> e.getKey().getPersistentData()
                .m_128451_(CrystalLegionEvents.BREACHER_CHARGE) == 0).map(Map.Entry::getValue)
                .max(java.util.Comparator.comparingInt(List::size)).orElseThrow();
        assertTrue(path.size() >= 3);
        // A trail point is a sent particle with exactly the recorded x and z and a y 0.42 below
        // the recorded position; at least three are needed.
        long trail = path.stream().filter(p -> level().getStandInSentParticles().stream()
                .anyMatch(s -> s.x() == p.f_82479_ && s.z() == p.f_82481_ && Math.abs(s.y() - (p.f_82480_ - 0.42)) < 1e-9)).count();
        assertTrue(trail >= 3, "trail points " + trail);
    }

    @Test
    void membersSpareEachOtherAndShareTheirAttacker() {
        ServerPlayer owner = summoner("Friend", 2000);
        // Moves the owner 500 away along m_20189_ so the owner stays out of the fight.
        owner.m_6034_(2000.5, 64, -500);
        List<Mob> vanguards = members(owner).stream().filter(m -> m.getPersistentData().m_128461_(CrystalLegionEvents.ROLE_TAG)
                .equals("vanguard")).toList();
        Mob first = vanguards.get(0);
        Mob second = vanguards.get(1);
        float health = second.m_21223_();
        // A hurt call from one member on another returns false and leaves health unchanged.
        assertFalse(second.m_6469_(level().m_269111_().m_269333_(first), 5));
        assertEquals(health, second.m_21223_());
        // Setting another member as the target is undone at once, leaving no target.
        first.m_6710_(second);
        assertNull(first.m_5448_());
        Zombie outsider = TestGame.spawn(new Zombie(level()), second.m_20185_() + 2, 64, second.m_20189_());
        // Once an outsider strikes the second vanguard, a different vanguard (index 5) takes the
        // outsider as its target too.
        assertTrue(second.m_6469_(level().m_269111_().m_269333_(outsider), 1));
        assertSame(outsider, vanguards.get(5).m_5448_());
        // The mage does not join in on the shared attacker.
        assertNull(role(owner, "mage").m_5448_());
        // With the owner in GameType.CREATIVE, trying to target the owner leaves the outsider as
        // the target.
        owner.m_143403_(GameType.CREATIVE);
        first.m_6710_(owner);
        assertSame(outsider, first.m_5448_());
    }

    @Test
    void idleMembersHoldFormationAndVanguardsRaiseShieldsAgainstDistantTargets() {
        ServerPlayer idleOwner = summoner("Idle", 7000);
        idleOwner.m_6034_(7000.5, 64, -500);
        Mob mage = role(idleOwner, "mage");
        Vec3 slot = mage.m_20182_();
        // Pushes the mage 10 blocks off its formation slot along m_20185_.
        mage.m_6021_(slot.f_82479_ + 10, slot.f_82480_, slot.f_82481_);
        // Gives a second summoner its own legion 1000 blocks away, so that legion treats Foe as an
        // enemy.
        ServerPlayer foe = summoner("Foe", 8000);
        Mob vanguard = role(foe, "vanguard");
        // Puts the foe 20 blocks from a vanguard and gives it 10000 health, so the foe is a
        // distant target that survives the 11 ticks.
        foe.m_6034_(vanguard.m_20185_(), 64, vanguard.m_20189_() - 20);
        foe.m_21051_(Attributes.f_22276_).m_22100_(10000);
        foe.m_21153_(10000);
        TestGame.tick(11);
        // After 11 idle ticks the mage stands exactly back on its slot.
        assertEquals(slot, mage.m_20182_());
        // Some member targeting the foe from more than 4 blocks away is using f_42740_, the item
        // vanguards carry in the offhand; no member within 3 blocks is using an item.
        assertTrue(members(foe).stream().anyMatch(m -> m.m_5448_() == foe && m.m_20270_(foe) > 4
                && m.m_6117_() && m.m_21211_().m_150930_(Items.f_42740_)));
        assertFalse(members(foe).stream().anyMatch(m -> m.m_5448_() == foe && m.m_20270_(foe) < 3 && m.m_6117_()));
    }

    @Test
    void theLegionGetsItsBuffsAndItsWoundedAreRecalledByTheMage() {
        ServerPlayer owner = summoner("Healer", 3000);
        Mob mage = role(owner, "mage");
        // Moves the owner 40 blocks from the mage along m_20189_.
        owner.m_6034_(mage.m_20185_(), 64, mage.m_20189_() - 40);
        Mob wounded = role(owner, "scout");
        // Leaves the scout at 1 health so that it counts as wounded.
        wounded.m_21153_(1);
        TestGame.tick(140);
        // After 140 ticks the scout has f_19606_ at amplifier 2, a positive RETREAT_TAG, the
        // effect f_19605_, and is within 6 blocks of the nearest mage.
        assertEquals(2, wounded.m_21124_(MobEffects.f_19606_).m_19564_());
        assertTrue(wounded.getPersistentData().m_128451_(CrystalLegionEvents.RETREAT_TAG) > 0);
        assertTrue(wounded.m_21023_(MobEffects.f_19605_));
        assertTrue(wounded.m_20270_(members(owner).stream().filter(m -> m.getPersistentData()
                .m_128461_(CrystalLegionEvents.ROLE_TAG).equals("mage")).min((a, b) -> Double.compare(a.m_20270_(wounded),
                        b.m_20270_(wounded))).orElseThrow()) < 6);
    }

    @Test
    void anIdleLegionBelow48RefillsOneMemberPer300TicksUpTo48() {
        ServerPlayer owner = summoner("Reinforcer", 4000);
        owner.m_6034_(4000.5, 64, -500);
        List<Mob> members = members(owner);
        // Removing 17 of the 64 members leaves 47, below the cap of 48.
        for (int i = 0; i < 17; i++) {
            members.get(i).m_146870_();
        }
        // At tick 290 no member has been added yet.
        TestGame.tick(290);
        assertEquals(47, members(owner).size());
        // By tick 310 exactly one member has been added, which brings the legion to 48.
        TestGame.tick(20);
        assertEquals(48, members(owner).size());
        // A further 320 ticks, past another 300-tick interval, add nothing, because the legion is
        // already at 48.
        TestGame.tick(320);
        assertEquals(48, members(owner).size());
    }

    @Test
    void aFallenCommanderAlwaysDropsItsCoreAndBox() {
        ServerPlayer owner = summoner("Looter", 5000);
        Mob commander = role(owner, "commander");
        // Damage of 1.0E6 kills the commander in one hit; its drops are then collected within 3
        // blocks.
        commander.m_6469_(level().m_269111_().m_269425_(), 1.0E6F);
        List<Item> drops = level().m_45976_(ItemEntity.class, commander.m_20191_().m_82400_(3)).stream()
                .map(item -> item.m_32055_().m_41720_()).toList();
        assertTrue(drops.contains(ModItems.COMPRESSED_OVERDRIVE_CORE.get()), drops.toString());
        assertTrue(drops.contains(ModItems.JUNGLE_LOOT_BOX.get()));
    }

    @Test
    void legionArmourScalesWithItsEnchantmentLevelsAndFullSetsCutAndAddDamage() {
        ServerPlayer player = TestGame.player("Wearer");
        player.m_6034_(6000.5, 64, 20);
        Zombie wearer = TestGame.spawn(new Zombie(level()), 6000, 64, 0);
        Zombie attacker = TestGame.spawn(new Zombie(level()), 6002, 64, 0);
        Zombie bare = TestGame.spawn(new Zombie(level()), 6004, 64, 0);
        // The player, the wearer and the attacker each get all four legion pieces at enchantment
        // f_44977_ level 4; the bare zombie gets none.
        for (var entity : List.of(player, wearer, attacker)) {
            for (Item piece : List.of(ModItems.CRYSTAL_LEGION_HELMET.get(), ModItems.CRYSTAL_LEGION_CHESTPLATE.get(),
                    ModItems.CRYSTAL_LEGION_LEGGINGS.get(), ModItems.CRYSTAL_LEGION_BOOTS.get())) {
                ItemStack stack = new ItemStack(piece);
                EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 4), stack);
                entity.m_8061_(((ArmorItem) piece).m_40402_(), stack);
            }
        }
        TestGame.tick(1);
        // With the full set the player's max health is 20 × 2.6 = 52; without the boots it falls
        // back to 20.
        assertEquals(20 * 2.6, player.m_21233_(), 1e-4);
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        TestGame.tick(1);
        assertEquals(20, player.m_21233_(), 1e-4);
        player.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        TestGame.tick(1);
        // With only the helmet left, the attribute f_22284_ reads 10 + 4.
        assertEquals(10 + 4, player.m_21133_(Attributes.f_22284_), 1e-6);
        wearer.m_21153_(15);
        wearer.m_6469_(level().m_269111_().m_269425_(), 10);
        // The full-set wearer at 15 health takes 10 × 0.84 = 8.4 of the 10 damage, which leaves
        // 6.6.
        assertEquals(15 - 10 * 0.84, wearer.m_21223_(), 1e-4);
        bare.m_6469_(level().m_269111_().m_269104_(attacker, attacker), 10);
        // The unarmoured zombie struck for 10 by the full-set attacker takes 10 × 1.16 = 11.6,
        // which leaves 8.4 of 20.
        assertEquals(20 - 10 * 1.16, bare.m_21223_(), 1e-4);
    }
}
