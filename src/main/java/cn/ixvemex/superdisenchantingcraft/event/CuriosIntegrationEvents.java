/*
 * Replaces matching mob drops with enchantment crystals when a player wearing an active crystal
 * transmutation cube caused the kill. onLivingDrops finds that player through getPlayerFromSource
 * and resolvePlayerFromEntity. It then reads the conversion limits and filters of every active
 * cube and picks which drops to convert. It totals a random crystal count per item and swaps the
 * picked drops for crystal stacks split by maxStackSize. Without filters, only stacks passing
 * isVanillaDurableTarget convert; with filters, a stack converts if any cube's filter matches it.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class CuriosIntegrationEvents {
    private CuriosIntegrationEvents() {
    }

    /**
     * Runs at LOWEST priority so handlers at higher priorities act on the drop list first. It
     * returns early when Curios is absent, when the m_9236_().f_46443_ flag is set, or when the
     * dying entity is itself a player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!CuriosCompat.isAvailable() || event.getEntity().m_9236_().f_46443_ || event.getEntity() instanceof Player) {
            return;
        }
        Player player = getPlayerFromSource(event.getSource());
        if (player == null || !DimensionalCurioCubeItem.isCurioActive(player, ModItems.CRYSTAL_TRANSMUTATION_CUBE.get())) {
            return;
        }
        List<ItemStack> cubes = CuriosCompat.getActiveItemStacks(player, ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
        if (cubes.isEmpty()) {
            return;
        }
        // Limits come from the strongest cube: cubes reporting 4 and 6 give maximumConversion 6,
        // and filterMaximumConversion is likewise the largest value any cube reports.
        int maximumConversion = cubes.stream()
                .mapToInt(CrystalTransmutationCubeItem::getMaximumConversion)
                .max()
                .orElse(8);
        int filterMaximumConversion = cubes.stream()
                .mapToInt(CrystalTransmutationCubeItem::getFilterMaximumConversion)
                .max()
                .orElse(1);
        boolean hasFilters = cubes.stream().anyMatch(CrystalTransmutationCubeItem::hasFilterItems);
        Collection<ItemEntity> drops = event.getDrops();
        List<ItemEntity> convertedDrops = new ArrayList<>();
        int crystals = 0;

        // Iterates a copy, so the drop collection itself is only changed after the loop, by
        // removeAll and add.
        for (ItemEntity drop : new ArrayList<>(drops)) {
            ItemStack stack = drop.m_32055_();
            if (!hasFilters && !CrystalTransmutationCubeItem.isVanillaDurableTarget(stack)) {
                continue;
            }
            boolean matched = !hasFilters || cubes.stream()
                    .anyMatch(cube -> CrystalTransmutationCubeItem.matchesFilter(cube, stack));
            if (!matched) {
                continue;
            }
            convertedDrops.add(drop);
            // Depends only on the stack, so it is computed once before the per-item loop and
            // chooses which formula below applies.
            boolean raisesMinimum = CrystalTransmutationCubeItem.isVanillaDurableTarget(stack);
            // One draw per item in the stack, so a stack of 3 adds three draws to crystals.
            for (int item = 0; item < stack.m_41613_(); item++) {
                if (!hasFilters) {
                    // Unfiltered case: the bound is maximumConversion + 1, so with 6 each item
                    // adds m_188503_(7).
                    crystals += event.getEntity().m_9236_().m_213780_().m_188503_(maximumConversion + 1);
                } else if (raisesMinimum) {
                    // Filtered durable target: with maximumConversion 6 each item adds 2 plus
                    // m_188503_(5); at 2 or below it adds exactly maximumConversion.
                    crystals += maximumConversion > 2
                            ? 2 + event.getEntity().m_9236_().m_213780_().m_188503_(maximumConversion - 1)
                            : maximumConversion;
                } else {
                    // Filtered stacks that are not durable targets use the separate filter limit,
                    // with bound filterMaximumConversion + 1.
                    crystals += event.getEntity().m_9236_().m_213780_().m_188503_(filterMaximumConversion + 1);
                }
            }
        }

        if (convertedDrops.isEmpty()) {
            return;
        }
        // If every draw came out 0, the matched drops are still removed and no crystals replace
        // them.
        drops.removeAll(convertedDrops);
        int maxStackSize = ModItems.ENCHANTMENT_CRYSTAL.get().m_41459_();
        // Splits the total into stacks no larger than maxStackSize, placed at the dying entity's
        // position: 150 crystals with a maxStackSize of 64 give stacks of 64, 64 and 22.
        while (crystals > 0) {
            int amount = Math.min(crystals, maxStackSize);
            ItemStack crystalStack = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), amount);
            drops.add(new ItemEntity(event.getEntity().m_9236_(), event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), crystalStack));
            crystals -= amount;
        }
    }

    /**
     * Tries m_7639_ first and falls back to m_7640_, returning null when neither resolves to a
     * player.
     */
    private static Player getPlayerFromSource(DamageSource source) {
        Player player = resolvePlayerFromEntity(source.m_7639_());
        return player != null ? player : resolvePlayerFromEntity(source.m_7640_());
    }

    /**
     * A player counts directly, and a projectile counts when its m_19749_ is a player; null or any
     * other entity yields null.
     */
    private static Player resolvePlayerFromEntity(Entity entity) {
        if (entity instanceof Player player) {
            return player;
        }

        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof Player shooter) {
            return shooter;
        }

        return null;
    }
}
