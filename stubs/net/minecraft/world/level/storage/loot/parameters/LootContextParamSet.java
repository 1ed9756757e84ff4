// Stand-in for Minecraft's LootContextParamSet, written for this mod's calls: which parameters a
// kind of loot roll must have and which it may have.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> both = new java.util.HashSet<>(required);
        both.addAll(optional);
        this.all = Set.copyOf(both);
    }

    /** getRequired. */
    public Set<LootContextParam<?>> m_81394_() {
        return required;
    }

    /** getAllowed. */
    public Set<LootContextParam<?>> m_81401_() {
        return all;
    }
}
