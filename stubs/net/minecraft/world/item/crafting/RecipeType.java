// Stand-in for Minecraft's RecipeType, written for this mod's calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING. */
    RecipeType<CraftingRecipe> f_44107_ = register("crafting");
    /** SMELTING. */
    RecipeType<SmeltingRecipe> f_44108_ = register("smelting");
    /** BLASTING. */
    RecipeType<BlastingRecipe> f_44109_ = register("blasting");
    /** SMITHING. */
    RecipeType<SmithingRecipe> f_44113_ = register("smithing");

    RecipeType<CraftingRecipe> CRAFTING = f_44107_;
    RecipeType<SmeltingRecipe> SMELTING = f_44108_;
    RecipeType<BlastingRecipe> BLASTING = f_44109_;
    RecipeType<SmithingRecipe> SMITHING = f_44113_;

    /**
     * Unlike Minecraft, this stub enters the type in no registry, and its toString adds
     * "minecraft:" where Minecraft's gives the bare name.
     */
    private static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return "minecraft:" + name;
            }
        };
    }
}
