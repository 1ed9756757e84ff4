// Stand-in for Minecraft's EnchantedBookItem, written for this mod's calls: a book keeps its
// enchantments in "StoredEnchantments".
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    /** getEnchantments: the "StoredEnchantments" list. */
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", Tag.TAG_COMPOUND) : new ListTag();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        ItemStack.m_41709_(tooltip, m_41163_(stack));
    }

    /** addEnchantment: stores it, or raises the stored level of the same enchantment. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = m_41163_(stack);
        boolean add = true;
        ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation stored = EnchantmentHelper.m_182446_(entry);
            if (stored != null && stored.equals(id)) {
                if (EnchantmentHelper.m_182438_(entry) < instance.f_44948_) {
                    EnchantmentHelper.m_182440_(entry, instance.f_44948_);
                }
                add = false;
                break;
            }
        }
        if (add) {
            list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
        }
        stack.m_41784_().m_128365_("StoredEnchantments", list);
    }

    public static void addEnchantment(ItemStack stack, EnchantmentInstance instance) {
        m_41153_(stack, instance);
    }

    /** createForEnchantment: an enchanted book holding that one enchantment. */
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }
}
