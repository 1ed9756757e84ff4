package cn.ixvemex.superdisenchantingcraft.menu.custom;

import cn.ixvemex.superdisenchantingcraft.item.custom.OverdriveCoreItem;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Anvil opened by an overdrive core, shown with the vanilla anvil screen. An enchanted item (or
 * enchanted book) on the left and an overdrive core on the right give the item with every
 * enchantment level raised by that core's level boost, for the fixed anvil cost the core sent.
 */
public class OverdriveAnvilMenu extends AnvilMenu {
    private final int anvilCost;

    // 客户端构造函数：读取服务端写入的铁砧花费
    public OverdriveAnvilMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, extraData.readInt());
    }

    public OverdriveAnvilMenu(int containerId, Inventory playerInventory, int anvilCost) {
        super(containerId, playerInventory);
        this.anvilCost = anvilCost;
    }

    @Override
    public MenuType<?> m_6772_() {
        // The vanilla anvil constructor fixes the anvil type; this menu is opened and matched to
        // its screen under its own type.
        return ModMenuTypes.OVERDRIVE_ANVIL.get();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Opened from an item, with no block behind it: the inputs go back to the player here.
        this.m_150411_(player, this.f_39769_);
    }

    @Override
    public void m_6640_() {
        ItemStack left = this.f_39769_.m_8020_(0);
        ItemStack right = this.f_39769_.m_8020_(1);
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(left);
        // Anything but an enchanted stack beside an overdrive core offers nothing and costs nothing.
        if (enchants.isEmpty() || !(right.m_41720_() instanceof OverdriveCoreItem core)) {
            this.f_39768_.m_6836_(0, ItemStack.f_41583_);
            this.f_39002_.m_6422_(0);
            this.m_38946_();
            return;
        }
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> boosted = new HashMap<Enchantment, Integer>();
        for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            // As in OverdriveCraftingRecipe: Sharpness 3 with the compressed core (10) becomes 13.
            boosted.put(entry.getKey(), entry.getValue() + core.getLevelBoost());
        }
        if (result.m_150930_(Items.f_42690_)) {
            // A book's stored list is replaced rather than merged.
            result.m_41749_("StoredEnchantments");
        }
        EnchantmentHelper.m_44865_(boosted, result);
        this.f_39768_.m_6836_(0, result);
        // Taking the result uses up one core, not the whole stack, and costs anvilCost levels.
        this.f_39000_ = 1;
        this.f_39002_.m_6422_(this.anvilCost);
        this.m_38946_();
    }
}
