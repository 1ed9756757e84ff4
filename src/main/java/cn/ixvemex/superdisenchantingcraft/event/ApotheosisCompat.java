/*
 * Detects Apotheosis blocks and affixed items without a compile-time dependency. Block identity is
 * checked by registry name. Affix queries try an AffixHelper class found by reflection under
 * either of two package names, and fall back to reading the item's tag keys directly when
 * reflection fails. Each public method first checks isLoaded, so nothing runs when the mod is
 * absent. getSalvageResult chains the pieces: it requires hasAffixes, takes a rarity from the
 * first reflected affix or from the tag, and maps that rarity string to a registered apotheosis
 * item through three name patterns, returning the empty stack when any step finds nothing.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 神话 (Apotheosis) 模组兼容
 * - 检测方块/物品（通过注册名，避免硬依赖）
 * - 提供词条检测与能级结晶获取的兼容接口（反射调用，按需适配）
 */
public class ApotheosisCompat {
    /**
     * Serves both as the mod-list id and as the registry namespace for block and item lookups.
     */
    private static final String MOD_ID = "apotheosis";
    /**
     * The loaded flag is computed on the first call and reused; checked separates "not asked yet"
     * from "asked and absent".
     */
    private static boolean enabled = false;
    private static boolean checked = false;
    
    private static boolean isLoaded() {
        if (!checked) {
            enabled = ModList.get().isLoaded(MOD_ID);
            checked = true;
        }
        return enabled;
    }
    
    /**
     * 是否为神话分解台方块（salvaging_table / recycling_table）
     */
    public static boolean isSalvagingTable(BlockState state) {
        // A null state returns false before any registry lookup.
        if (!isLoaded() || state == null) return false;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // Both the namespace and one of the two paths must match, so a block from another mod with
        // the same path is rejected.
        return key != null
                && MOD_ID.equals(key.m_135827_())
                && ("salvaging_table".equals(key.m_135815_()) || "recycling_table".equals(key.m_135815_()));
    }
    
    /**
     * 检查物品是否包含神话词条
     */
    public static boolean hasAffixes(ItemStack stack) {
        if (!isLoaded() || stack.m_41619_()) return false;
        
        // Any reflective failure is swallowed and falls through to the tag check, including a
        // missing method, an exception thrown by the helper, or a null or non-Boolean result
        // failing the cast.
        try {
            // 尝试使用官方 AffixHelper API 检查
            Class<?> affixHelperClass = loadAffixHelper();
            if (affixHelperClass != null) {
                Method hasAffixes = affixHelperClass.getMethod("hasAffixes", ItemStack.class);
                // The helper method is static, so the invoke target is null.
                return (Boolean) hasAffixes.invoke(null, stack);
            }
        } catch (Exception ignored) {
            // fallback 到 NBT 检查
        }
        
        // 备选方案：直接检查 NBT 数据
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            // Both the unprefixed and the namespaced key count as affix data.
            return tag.m_128441_("affix_data") || tag.m_128441_("apotheosis:affix_data");
        }
        
        return false;
    }
    
    /**
     * 获取词条对应的回收能级结晶
     * 根据词条的稀有度等级返回对应的 rarity material
     */
    public static ItemStack getSalvageResult(ItemStack stack) {
        // hasAffixes runs first, so an item without affixes never reaches the reflective rarity
        // lookup.
        if (!isLoaded() || stack.m_41619_() || !hasAffixes(stack)) {
            return ItemStack.f_41583_;
        }
        
        try {
            // 尝试使用官方 API 获取词条稀有度
            Class<?> affixHelperClass = loadAffixHelper();
            if (affixHelperClass != null) {
                Method getAffixes = affixHelperClass.getMethod("getAffixes", ItemStack.class);
                Object affixInstances = getAffixes.invoke(null, stack);
                
                // A non-Map result or an empty map skips to the tag path. Only the first value in
                // the map's iteration order decides the rarity.
                if (affixInstances instanceof Map<?, ?> affixMap && !affixMap.isEmpty()) {
                    // 取第一个词条的稀有度
                    Object firstEntry = affixMap.values().iterator().next();
                    // getRarity is looked up on the runtime class of that affix value, not on a
                    // known type.
                    Method getRarity = firstEntry.getClass().getMethod("getRarity");
                    Object rarity = getRarity.invoke(firstEntry);
                    // Once reflection yields a rarity, this result is final: an unmatched rarity
                    // returns the empty stack without consulting the tag data.
                    return getMaterialForRarity(rarity);
                }
            }
        } catch (Exception ignored) {
            // fallback 到 NBT 数据提取
        }
        
        // 备选方案：从 NBT 数据提取稀有度信息
        String rarity = extractRarityFromNBT(stack);
        // Tag rarities come back lowercased, matching what getMaterialForRarity produces for the
        // reflected path.
        if (rarity != null) {
            Item material = findRarityMaterial(rarity);
            if (material != null) {
                return new ItemStack(material);
            }
        }
        
        return ItemStack.f_41583_;
    }
    
    /**
     * 尝试加载 AffixHelper 类（支持两种包路径）
     */
    private static Class<?> loadAffixHelper() {
        // The first package name that resolves wins; the second is tried only if the first class
        // is absent.
        try {
            return Class.forName("shadows.apotheosis.adventure.affix.AffixHelper");
        } catch (ClassNotFoundException ignored) {}
        
        try {
            return Class.forName("dev.shadowsoffire.apotheosis.adventure.affix.AffixHelper");
        } catch (ClassNotFoundException ignored) {}
        
        // Null tells both callers to skip reflection and use the tag fallback.
        return null;
    }
    
    /**
     * 根据稀有度获取对应的材料
     */
    private static ItemStack getMaterialForRarity(Object rarityObj) {
        // Matching relies entirely on the rarity object's toString; a value printing as "EPIC" is
        // tried as "epic".
        String rarityStr = rarityObj.toString().toLowerCase();
        
        // 常见的稀有度材料ID格式
        Item material = findRarityMaterial(rarityStr);
        if (material != null) {
            return new ItemStack(material);
        }
        
        // 默认返回空
        return ItemStack.f_41583_;
    }
    
    /**
     * 从 NBT 数据提取稀有度信息
     */
    private static String extractRarityFromNBT(ItemStack stack) {
        // A stack without tag data has no rarity to offer.
        if (!stack.m_41782_()) return null;
        
        CompoundTag tag = stack.m_41783_();
        
        // 尝试从 affix_data 中提取
        if (tag.m_128441_("affix_data")) {
            CompoundTag affixData = tag.m_128469_("affix_data");
            if (!affixData.m_128456_()) {
                // 优先读取顶层的稀有度
                if (affixData.m_128441_("rarity")) {
                    return affixData.m_128461_("rarity").toLowerCase();
                }
                // 否则取第一个带稀有度的词条
                for (String key : affixData.m_128431_()) {
                    CompoundTag affixTag = affixData.m_128469_(key);
                    if (affixTag.m_128441_("rarity")) {
                        return affixTag.m_128461_("rarity").toLowerCase();
                    }
                }
            }
        }
        
        // 尝试从 apotheosis:affix_data 中提取
        if (tag.m_128441_("apotheosis:affix_data")) {
            // The namespaced key repeats the same two-step search, reached only when the
            // unprefixed key gave no rarity.
            CompoundTag affixData = tag.m_128469_("apotheosis:affix_data");
            if (!affixData.m_128456_()) {
                if (affixData.m_128441_("rarity")) {
                    return affixData.m_128461_("rarity").toLowerCase();
                }
                for (String key : affixData.m_128431_()) {
                    CompoundTag affixTag = affixData.m_128469_(key);
                    if (affixTag.m_128441_("rarity")) {
                        return affixTag.m_128461_("rarity").toLowerCase();
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * 查找稀有度对应的材料
     */
    private static Item findRarityMaterial(String rarity) {
        // 候选注册名格式
        String[] formats = {
            rarity + "_material",
            rarity + "_rarity_material", 
            "rarity_material_" + rarity
        };
        
        // For rarity "epic" the candidates are apotheosis:epic_material,
        // apotheosis:epic_rarity_material and apotheosis:rarity_material_epic, tried in that
        // order. The first registered one is returned; a missing name looks up as air.
        for (String format : formats) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(MOD_ID, format));
            if (item != null && item != Items.f_41852_) {
                return item;
            }
        }
        
        // Null means none of the three names is registered; both callers turn it into the empty
        // stack.
        return null;
    }
}
