/*
 * Gives items using this extension a replacement humanoid armor model, built once per instance
 * with m_8009_(false) applied and seven parts passed through hide(). getHumanoidArmorModel returns
 * that same model for every entity, stack and slot and does not use the original model it
 * receives.
 */
package cn.ixvemex.superdisenchantingcraft.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class CoatedArmorClientExtensions implements IClientItemExtensions {

    /**
     * Created during construction, so every call on this instance returns this one object rather
     * than a fresh model.
     */
    private final HumanoidModel<?> invisibleModel = createInvisibleModel();

    @Override
    public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                                  HumanoidModel<?> original) {
        return invisibleModel;
    }

    private static HumanoidModel<?> createInvisibleModel() {
        // Build a standard humanoid mesh, then hide every part.
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        HumanoidModel<?> model = new HumanoidModel(LayerDefinition.m_171565_(mesh, 64, 32).m_171564_());
        model.m_8009_(false);
        hide(model.f_102808_);
        hide(model.f_102809_);
        hide(model.f_102810_);
        hide(model.f_102811_);
        hide(model.f_102812_);
        hide(model.f_102813_);
        hide(model.f_102814_);
        return model;
    }

    /**
     * Sets two fields on the part in place; the parts belong to the model built here, so no other
     * model is affected.
     */
    private static void hide(ModelPart part) {
        part.f_104207_ = false;
        part.f_233556_ = true;
    }
}
