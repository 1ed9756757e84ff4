/*
 * Registers the mod's menu types in a deferred menu-type register under the
 * "super_disenchanting_craft" namespace. Each supplier builds its type with IForgeMenuType.create,
 * so the client side is built by the constructor that takes a FriendlyByteBuf and reads the
 * opening data. Four menus are registered unconditionally. The curio cube and transmutation cube
 * entries depend on the CuriosCompat.isAvailable() result at the moment this class initializes.
 */
package cn.ixvemex.superdisenchantingcraft.menu;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTransmutationCubeMenu;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTurretBaseMenu;
import cn.ixvemex.superdisenchantingcraft.menu.custom.DimensionalCurioCubeMenu;
import cn.ixvemex.superdisenchantingcraft.menu.custom.DisenchantingBarrelMenu;
import cn.ixvemex.superdisenchantingcraft.menu.custom.OverdriveAnvilMenu;
import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    /**
     * Declared first because static fields initialize in declaration order, and every field below,
     * including the two helper calls, registers against this instance.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "super_disenchanting_craft");

    /**
     * The supplier is lazy, so no menu type exists until the register fires. The menu classes call
     * get() on these holders in their constructors, so menus can only be built after registration.
     */
    public static final RegistryObject<MenuType<DisenchantingBarrelMenu>> DISENCHANTING_BARREL = MENUS.register("disenchanting_barrel",
            () -> IForgeMenuType.create(DisenchantingBarrelMenu::new));

    public static final RegistryObject<MenuType<PortableDisenchantingBarrelMenu>> PORTABLE_DISENCHANTING_BARREL =
            MENUS.register("portable_disenchanting_barrel",
                    () -> IForgeMenuType.create(PortableDisenchantingBarrelMenu::new));

    public static final RegistryObject<MenuType<OverdriveAnvilMenu>> OVERDRIVE_ANVIL =
            MENUS.register("overdrive_anvil",
                    () -> IForgeMenuType.create(OverdriveAnvilMenu::new));

    public static final RegistryObject<MenuType<CrystalTurretBaseMenu>> CRYSTAL_TURRET_BASE =
            MENUS.register("crystal_turret_base",
                    () -> IForgeMenuType.create(CrystalTurretBaseMenu::new));

    /**
     * Evaluated once during class initialization, so a later change in CuriosCompat.isAvailable()
     * has no effect on this field.
     */
    public static final RegistryObject<MenuType<DimensionalCurioCubeMenu>> DIMENSIONAL_CURIO_CUBE = registerCurioMenu();

    public static final RegistryObject<MenuType<CrystalTransmutationCubeMenu>> CRYSTAL_TRANSMUTATION_CUBE = registerTransmutationMenu();

    /**
     * When Curios is present, this returns a real registration; otherwise it returns an optional
     * holder for the same id.
     */
    private static RegistryObject<MenuType<DimensionalCurioCubeMenu>> registerCurioMenu() {
        if (CuriosCompat.isAvailable()) {
            return MENUS.register("dimensional_curio_cube",
                    () -> IForgeMenuType.create(DimensionalCurioCubeMenu::new));
        }
        // Without Curios, the field still holds a non-null holder under the same resource
        // location, but MENUS never supplies a value for it.
        return RegistryObject.createOptional(
                new ResourceLocation("super_disenchanting_craft", "dimensional_curio_cube"),
                ForgeRegistries.MENU_TYPES.getRegistryKey(),
                "super_disenchanting_craft");
    }

    /**
     * Uses the same Curios check as the curio cube, so both menu types are present or absent
     * together.
     */
    private static RegistryObject<MenuType<CrystalTransmutationCubeMenu>> registerTransmutationMenu() {
        if (CuriosCompat.isAvailable()) {
            return MENUS.register("crystal_transmutation_cube",
                    () -> IForgeMenuType.create(CrystalTransmutationCubeMenu::new));
        }
        // Same fallback as the curio cube: an optional holder for the "crystal_transmutation_cube"
        // id that this register never fills.
        return RegistryObject.createOptional(
                new ResourceLocation("super_disenchanting_craft", "crystal_transmutation_cube"),
                ForgeRegistries.MENU_TYPES.getRegistryKey(),
                "super_disenchanting_craft");
    }
}
