// Stand-in for Minecraft's CriterionTriggerInstance, written for this mod's calls: an advancement
// criterion as the recipe provider writes it ({"trigger": id, "conditions": ...}).
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance {
    /** getCriterion: the trigger's id. */
    ResourceLocation m_7294_();

    /** serializeToJson: the "conditions" object. */
    JsonObject m_7683_(SerializationContext context);
}
