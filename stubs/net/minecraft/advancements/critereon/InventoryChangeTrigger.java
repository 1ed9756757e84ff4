// Stand-in for Minecraft's InventoryChangeTrigger, written for this mod's calls: the "has the
// items" criterion the recipe provider attaches to recipes.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class InventoryChangeTrigger {
    /** ID. */
    static final ResourceLocation f_43148_ = new ResourceLocation("inventory_changed");

    public static class TriggerInstance implements CriterionTriggerInstance {
        /**
         * Items are the only condition this stub keeps, unlike the game's trigger instance, which
         * also holds slot count bounds and a player condition; the JSON built below has no entries
         * for either.
         */
        private final List<Item> items;

        private TriggerInstance(List<Item> items) {
            this.items = items;
        }

        /** hasItems: one item predicate per item. */
        public static TriggerInstance m_43199_(ItemLike... items) {
            return new TriggerInstance(Arrays.stream(items).map(ItemLike::m_5456_).toList());
        }

        @Override
        public ResourceLocation m_7294_() {
            return f_43148_;
        }

        /** {"items": [{"items": ["ns:id"]}, ...]} */
        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = new JsonObject();
            if (!items.isEmpty()) {
                JsonArray predicates = new JsonArray();
                for (Item item : items) {
                    JsonArray ids = new JsonArray();
                    ids.add(String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
                    JsonObject predicate = new JsonObject();
                    predicate.add("items", ids);
                    predicates.add(predicate);
                }
                json.add("items", predicates);
            }
            return json;
        }
    }
}
