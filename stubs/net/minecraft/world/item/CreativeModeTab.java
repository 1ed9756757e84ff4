// Stand-in for Minecraft's CreativeModeTab, written for this mod's calls: a title, an icon and a
// generator that lists the tab's stacks when the contents are built.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private final List<ItemStack> displayItemsSearchTab = new ArrayList<>();

    private CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    /** Forge's builder(). */
    public static Builder builder() {
        return new Builder();
    }

    /** buildContents: runs the generator; the same stack twice in the tab is an error, as in the game. */
    public void m_269498_(ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsSearchTab.clear();
        // Stacks are not filtered by enabled feature flags, unlike Minecraft, whose parameters
        // carry those flags and whose builder drops items that are not enabled.
        displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> {
            if (stack.m_41613_() != 1) throw new IllegalArgumentException("The stack count must be 1");
            boolean inTab = displayItems.stream().anyMatch(s -> ItemStack.m_150942_(s, stack));
            if (inTab && visibility != TabVisibility.SEARCH_TAB_ONLY) {
                throw new IllegalStateException("Accidentally adding the same item stack twice " + stack.m_41786_().getString()
                        + " to a Creative Mode Tab: " + displayName.getString());
            }
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) displayItems.add(stack);
            // The search list here is a plain list, so a stack given again as search-tab-only is
            // added a second time. Minecraft keeps it in a set that holds each item-and-tag pair
            // once.
            if (visibility != TabVisibility.PARENT_TAB_ONLY) displayItemsSearchTab.add(stack);
        });
    }

    /** getDisplayItems. */
    public Collection<ItemStack> m_260957_() {
        return Collections.unmodifiableList(displayItems);
    }

    /** What buildContents gets; the stand-in keeps only the permission flag. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public interface DisplayItemsGenerator {
        /** accept. */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        /** accept(stack, visibility). */
        void m_246267_(ItemStack stack, TabVisibility visibility);

        /** accept(stack). */
        default void m_246342_(ItemStack stack) {
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        /** accept(item). */
        default void m_246326_(ItemLike item) {
            m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        /** title. */
        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        /** icon. */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        /** displayItems. */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** build. */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
