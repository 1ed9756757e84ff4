/*
 * Supplies custom armor models for head, chest, legs and feet, building each on first request and
 * reusing it afterwards. Before every return the cached model is re-posed from the game's original
 * model, and seven of its parts copy f_104207_ from the matching original parts, so one instance
 * can serve every wearer; slots without a custom model get the original back.
 */
package cn.ixvemex.superdisenchantingcraft.client;

import cn.ixvemex.superdisenchantingcraft.client.renderer.armor.CrystalLegionBootsModel;
import cn.ixvemex.superdisenchantingcraft.client.renderer.armor.CrystalLegionChestplateModel;
import cn.ixvemex.superdisenchantingcraft.client.renderer.armor.CrystalLegionHelmetModel;
import cn.ixvemex.superdisenchantingcraft.client.renderer.armor.CrystalLegionLeggingsModel;

import java.util.EnumMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class CrystalLegionArmorClientExtensions implements IClientItemExtensions {

    /**
     * One model per slot for this extensions instance, filled lazily by getHumanoidArmorModel.
     */
    private final EnumMap<EquipmentSlot, HumanoidModel<?>> models = new EnumMap<>(EquipmentSlot.class);

    @Override
    public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                                  HumanoidModel<?> original) {
        HumanoidModel<?> model = models.get(slot);
        if (model == null) {
            model = create(slot);
            // Rejected slots are never cached, so create runs again on each such request.
            if (model == null) {
                return original;
            }
            models.put(slot, model);
        }

        syncPose(original, model);
        model.f_102808_.f_104207_ = original.f_102808_.f_104207_;
        model.f_102809_.f_104207_ = original.f_102809_.f_104207_;
        model.f_102810_.f_104207_ = original.f_102810_.f_104207_;
        model.f_102811_.f_104207_ = original.f_102811_.f_104207_;
        model.f_102812_.f_104207_ = original.f_102812_.f_104207_;
        model.f_102813_.f_104207_ = original.f_102813_.f_104207_;
        model.f_102814_.f_104207_ = original.f_102814_.f_104207_;
        return model;
    }

    /**
     * Raw parameter types let the wildcard-typed models reach m_102872_ without a generic
     * mismatch, at the cost of the suppressed unchecked warning.
     */
    @SuppressWarnings("unchecked")
    private static void syncPose(HumanoidModel original, HumanoidModel armor) {
        original.m_102872_(armor);
    }

    private static HumanoidModel<?> create(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> new CrystalLegionHelmetModel();
            case CHEST -> new CrystalLegionChestplateModel();
            case LEGS -> new CrystalLegionLeggingsModel();
            case FEET -> new CrystalLegionBootsModel();
            default -> null;
        };
    }
}
