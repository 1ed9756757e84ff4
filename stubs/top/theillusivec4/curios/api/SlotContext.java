// Stand-in for Curios' SlotContext, written for this mod's calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** One curio slot of one entity: the slot type, the wearer and the index within that type. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
