/*
 * Defines a wearable turret item, along with pure formulas that turn the wearer's hit and kill
 * counts into a firing interval, a number of targets per volley and a damage multiplier. The stats
 * are stored under fixed keys in the player's persistent data, not on the stack, so they follow
 * the player across stacks. Equipping runs initStats once per player, and resetStats clears the
 * counts while keeping the initialized mark. Each formula clamps its input first, to zero at the
 * bottom and to a cap at the top, so out-of-range counts stay within the constants.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Curios item whose firing interval and target count scale with hits and whose damage scales with kills.
 * Its stats are kept in the wearer's persistent data.
 */
public class CrystalTurretItem extends Item {
    public static final String SLOT_IDENTIFIER = "crystal_artifice";

    // Attack range and cadence
    public static final double BASE_INTERVAL_SECONDS = 5.0D;
    /**
     * The interval reaches this floor after 18 hits: 5.0 minus 18 times 0.25 gives 0.5.
     */
    public static final double MIN_INTERVAL_SECONDS = 0.5D;
    public static final double HIT_INTERVAL_REDUCTION = 0.25D;
    public static final int BASE_TARGETS = 1;
    public static final int MAX_TARGETS = 25;
    public static final int SEARCH_RADIUS = 64;
    public static final double DAMAGE_MULTIPLIER = 1.5D;
    public static final double DAMAGE_KILL_STEP = 0.5D;
    /**
     * The multiplier starts at 1.5 with no kills and grows by 0.5 per kill up to this cap.
     */
    public static final double DAMAGE_MULTIPLIER_CAP = 50.0D;

    // Idle decay and final crystallization
    public static final int CRYSTALLIZATION_DURATION_TICKS = 20 * 10;
    public static final long IDLE_THRESHOLD_TICKS = 20L * 10L;
    public static final long DECAY_DURATION_TICKS = 20L * 5L;
    /**
     * At 24 hits, targetsForHits gives 1 plus 24, which equals MAX_TARGETS, while the interval has
     * already hit its floor at 18.
     */
    public static final int EFFECTIVE_HIT_CAP = 24;
    /**
     * ceil((50.0 - 1.5) / 0.5) = 97, the kill count at which the multiplier reaches exactly 50.0.
     */
    public static final int EFFECTIVE_KILL_CAP = (int) Math.ceil((DAMAGE_MULTIPLIER_CAP - DAMAGE_MULTIPLIER) / DAMAGE_KILL_STEP);

    // Persistent-data keys for crystal turret stats
    public static final String KEY_HITS = "CrystalTurretHits";
    public static final String KEY_KILLS = "CrystalTurretKills";
    public static final String KEY_LAST_FIRE = "CrystalTurretLastFire";
    public static final String KEY_DECAY_START = "CrystalTurretDecayStart";
    public static final String KEY_DECAYING = "CrystalTurretDecaying";
    public static final String KEY_INITIALIZED = "CrystalTurretInitialized";

    public CrystalTurretItem(Properties pProperties) {
        super(pProperties);
    }

    public boolean canEquip(Object slotContext) {
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
    }

    public boolean canEquipIdentifier(String identifier) {
        return SLOT_IDENTIFIER.equals(identifier);
    }

    public void onEquip(Object slotContext, ItemStack prevStack, ItemStack stack) {
        LivingEntity wearer = CuriosCompat.contextEntity(slotContext);
        // Only Player wearers are handled, and only when the level's f_46443_ flag is false. The
        // current game time becomes the starting last-fire stamp.
        if (wearer instanceof Player player && !player.m_9236_().f_46443_) {
            initStats(player, player.m_9236_().m_46467_());
            player.m_5661_(
                    Component.m_237115_("message.super_disenchanting_craft.crystal_turret.equipped")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE),
                    true);
        }
    }

    /**
     * Initialize crystal turret stats on first equip in a player's persistent data.
     */
    public static void initStats(Player player, long gameTimeTicks) {
        CompoundTag data = player.getPersistentData();
        // The initialized flag makes this run once per player, so wearing the item again keeps the
        // counts already built up.
        if (data.m_128471_(KEY_INITIALIZED)) {
            return;
        }
        data.m_128379_(KEY_INITIALIZED, true);
        data.m_128405_(KEY_HITS, 0);
        data.m_128405_(KEY_KILLS, 0);
        data.m_128356_(KEY_LAST_FIRE, gameTimeTicks);
        data.m_128356_(KEY_DECAY_START, 0L);
        data.m_128379_(KEY_DECAYING, false);
    }

    /**
     * Resets hit and kill counts and the decay state; the stats stay marked as initialized.
     */
    public static void resetStats(Player player) {
        // The last-fire time is left as it was, and only counts and decay fields are cleared.
        CompoundTag data = player.getPersistentData();
        data.m_128379_(KEY_INITIALIZED, true);
        data.m_128405_(KEY_HITS, 0);
        data.m_128405_(KEY_KILLS, 0);
        data.m_128356_(KEY_DECAY_START, 0L);
        data.m_128379_(KEY_DECAYING, false);
    }

    /**
     * Cooldown interval in seconds for a given hit count.
     * base 5s, reduced by 0.25s per hit, floored at 0.5s.
     */
    public static double intervalForHits(int hits) {
        // Example: 10 hits gives 5.0 - 2.5 = 2.5 s. 18 or more gives 0.5 s, and a negative count
        // is treated as 0, giving 5.0 s.
        int effectiveHits = Math.min(Math.max(hits, 0), EFFECTIVE_HIT_CAP);
        double seconds = BASE_INTERVAL_SECONDS - (effectiveHits * HIT_INTERVAL_REDUCTION);
        return Math.max(MIN_INTERVAL_SECONDS, seconds);
    }

    /**
     * Number of targets engaged per volley for a given hit count.
     */
    public static int targetsForHits(int hits) {
        // Example: 0 hits gives 1 target, 10 gives 11, and 24 or more gives 25.
        int effectiveHits = Math.min(Math.max(hits, 0), EFFECTIVE_HIT_CAP);
        return Math.min(MAX_TARGETS, BASE_TARGETS + effectiveHits);
    }

    /**
     * Damage multiplier for a given kill count.
     */
    public static double multiplierForKills(int kills) {
        // Example: 0 kills gives 1.5, 10 gives 6.5, and 97 or more gives 50.0. The outer min is a
        // second guard on the same cap.
        int effectiveKills = Math.min(Math.max(kills, 0), EFFECTIVE_KILL_CAP);
        return Math.min(DAMAGE_MULTIPLIER_CAP, DAMAGE_MULTIPLIER + (effectiveKills * DAMAGE_KILL_STEP));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // Lore lines are added in a fixed order, with lore7 placed between lore4 and lore5.
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore2")
                .m_130940_(ChatFormatting.YELLOW));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore3")
                .m_130940_(ChatFormatting.YELLOW));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore4")
                .m_130940_(ChatFormatting.GOLD));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore7")
                .m_130940_(ChatFormatting.GOLD));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore5")
                .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_turret.lore6")
                .m_130940_(ChatFormatting.AQUA));
    }

}
