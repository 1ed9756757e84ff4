// Stand-in for Minecraft's AnvilMenu, written for this mod's calls.
package net.minecraft.world.inventory;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.tags.BlockTags;

public class AnvilMenu extends ItemCombinerMenu {
    /** repairItemCountCost: how many of the right-hand stack taking the result uses up (0: all). */
    public int f_39000_;
    /** cost: the experience levels taking the result costs. */
    public final DataSlot f_39002_ = DataSlot.m_39401_();

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.f_39287_);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39964_, containerId, inventory, access);
        m_38895_(f_39002_);
    }

    @Override
    protected boolean m_8039_(BlockState state) {
        return state.m_204336_(BlockTags.f_13033_);
    }

    /** mayPickup: a positive cost the player can pay (creative players always can). */
    @Override
    protected boolean m_6560_(Player player, boolean hasStack) {
        return (player.m_150110_().f_35937_ || player.f_36078_ >= f_39002_.m_6501_()) && f_39002_.m_6501_() > 0;
    }

    /** onTake: pays the levels, empties the left input and uses up the right one. */
    @Override
    protected void m_142365_(Player player, ItemStack stack) {
        if (!player.m_150110_().f_35937_) {
            player.m_6749_(-f_39002_.m_6501_());
        }
        f_39769_.m_6836_(0, ItemStack.f_41583_);
        ItemStack right = f_39769_.m_8020_(1);
        if (f_39000_ > 0 && !right.m_41619_() && right.m_41613_() > f_39000_) {
            right.m_41774_(f_39000_);
            f_39769_.m_6836_(1, right);
        } else {
            f_39769_.m_6836_(1, ItemStack.f_41583_);
        }
        f_39002_.m_6422_(0);
    }

    /**
     * createResult: the vanilla combination of the left item with the right item or book: the
     * right side's enchantments that the left item accepts are added (equal levels go up by one,
     * up to the maximum), for 1 level plus the enchantment levels gained; renaming and repair with
     * material are not rebuilt.
     */
    @Override
    public void m_6640_() {
        ItemStack left = f_39769_.m_8020_(0);
        ItemStack right = f_39769_.m_8020_(1);
        f_39000_ = 0;
        if (left.m_41619_() || right.m_41619_()
                || !(right.m_150930_(Items.f_42690_) || right.m_41720_() == left.m_41720_())) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            f_39002_.m_6422_(0);
            m_38946_();
            return;
        }
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(left));
        int cost = 0;
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(right).entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (!enchantment.m_6081_(left) && !left.m_150930_(Items.f_42690_)) {
                continue;
            }
            int current = enchantments.getOrDefault(enchantment, 0);
            int level = current == entry.getValue() ? current + 1 : Math.max(current, entry.getValue());
            level = Math.min(level, enchantment.m_6586_());
            if (level > current) {
                enchantments.put(enchantment, level);
                cost += level - current;
            }
        }
        if (cost == 0) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            f_39002_.m_6422_(0);
        } else {
            EnchantmentHelper.m_44865_(enchantments, result);
            f_39768_.m_6836_(0, result);
            f_39002_.m_6422_(cost + 1);
        }
        m_38946_();
    }
}
