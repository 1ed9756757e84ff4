// Stand-in for Curios' curio inventory capability, written for this mod's calls.
package top.theillusivec4.curios.common;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.MapMaker;
import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The curio slots of one living entity: the slot types its entity type gets from the curios data,
 * plus types that worn slot modifiers open. Kept while the entity object lives.
 */
public class CurioInventory implements ICuriosItemHandler {
    /** By entity object (weak, identity): a client copy of an entity has its own slots. */
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = new MapMaker().weakKeys().makeMap();
    private final LivingEntity wearer;
    private final Map<String, CurioStacksHandler> curios = new TreeMap<>();

    private CurioInventory(LivingEntity wearer) {
        this.wearer = wearer;
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(wearer.m_6095_());
        if (type != null) {
            CuriosSlotManager.slotsFor(type.toString()).forEach((id, size) -> curios.put(id, new CurioStacksHandler(this, id, size)));
        }
    }

    public static CurioInventory of(LivingEntity entity) {
        return INVENTORIES.computeIfAbsent(entity, CurioInventory::new);
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        CurioStacksHandler handler = curios.get(identifier);
        if (handler != null && index >= 0 && index < handler.getSlots()) {
            handler.getStacks().setStackInSlot(index, stack);
        }
    }

    @Override
    public List<SlotResult> findCurios(Item item) {
        return worn().stream().filter(result -> result.stack().m_150930_(item)).toList();
    }

    @Override
    public LivingEntity getWearer() {
        return wearer;
    }

    /** A slot type the entity lacks is opened (at size 0 plus modifiers) if the data defines it. */
    @Override
    public void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> {
            CurioStacksHandler handler = curios.get(identifier);
            if (handler == null && CuriosSlotManager.isSlot(identifier)) {
                handler = new CurioStacksHandler(this, identifier, 0);
                curios.put(identifier, handler);
            }
            if (handler != null) {
                handler.addTransientModifier(modifier);
            }
        });
    }

    @Override
    public void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> {
            CurioStacksHandler handler = curios.get(identifier);
            if (handler != null) {
                handler.removeModifier(modifier.m_22209_());
            }
        });
    }

    /**
     * One tick of the wearer. Each worn stack gets inventoryTick (slot -1) and curioTick; on the
     * server a slot whose stack differs from the last check (item or data) unequips the old stack
     * (its modifiers off, onUnequip) and equips the new one (its modifiers on, onEquip).
     */
    public void tick() {
        boolean server = !wearer.m_9236_().f_46443_;
        boolean changed = false;
        for (CurioStacksHandler handler : List.copyOf(curios.values())) {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int index = 0; index < stacks.getSlots(); index++) {
                SlotContext context = new SlotContext(handler.getIdentifier(), wearer, index, false, true);
                ItemStack stack = stacks.getStackInSlot(index);
                if (!stack.m_41619_()) {
                    stack.m_41666_(wearer.m_9236_(), wearer, -1, false);
                    ICurio curio = curio(stack);
                    if (curio != null) {
                        curio.curioTick(context);
                    }
                }
                if (server && index < stacks.getSlots()) {
                    stack = stacks.getStackInSlot(index);
                    ItemStack previous = stacks.getPreviousStackInSlot(index);
                    if (!ItemStack.m_41728_(stack, previous)) {
                        stacks.setPreviousStackInSlot(index, stack.m_41777_());
                        changed(context, previous, stack);
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            syncToClient();
        }
    }

    /**
     * Curios' sync after a change on the server, when the stand-in runs a client: the client's
     * copy of the wearer (the local player for the player the client plays as, else the client
     * level's entity of the same id) gets copies of all slots, and each curio that canSync reads
     * the sync data the server stack writes.
     */
    private void syncToClient() {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        ClientLevel level = client.f_91073_;
        Entity copy = level == null ? null
                : wearer == StandInNetwork.clientPlayer() ? client.f_91074_ : level.m_6815_(wearer.m_19879_());
        if (!(copy instanceof LivingEntity target) || copy == wearer) {
            return;
        }
        CurioInventory mirror = of(target);
        mirror.curios.clear();
        curios.forEach((identifier, handler) -> {
            CurioStacksHandler stacks = new CurioStacksHandler(mirror, identifier, handler.getSlots());
            mirror.curios.put(identifier, stacks);
            for (int index = 0; index < handler.getSlots(); index++) {
                ItemStack stack = handler.getStacks().getStackInSlot(index);
                ItemStack stackCopy = stack.m_41777_();
                stacks.getStacks().setStackInSlot(index, stackCopy);
                ICurio curio = curio(stack);
                SlotContext context = new SlotContext(identifier, wearer, index, false, true);
                if (curio != null && curio.canSync(context)) {
                    curio(stackCopy).readSyncData(new SlotContext(identifier, target, index, false, true), curio.writeSyncData(context));
                }
            }
        });
    }

    /** On death each worn stack follows its curio's drop rule; DEFAULT and ALWAYS_DROP drop it. */
    public void dropCurios(LivingDropsEvent event) {
        for (SlotResult result : worn()) {
            SlotContext context = result.slotContext();
            ItemStack stack = result.stack();
            ICurio curio = curio(stack);
            ICurio.DropRule rule = curio == null ? ICurio.DropRule.DEFAULT
                    : curio.getDropRule(context, event.getSource(), event.getLootingLevel(), event.isRecentlyHit());
            if (rule == ICurio.DropRule.ALWAYS_KEEP) {
                continue;
            }
            curios.get(context.identifier()).getStacks().setStackInSlot(context.index(), ItemStack.f_41583_);
            if (rule != ICurio.DropRule.DESTROY) {
                event.getDrops().add(new ItemEntity(wearer.m_9236_(), wearer.m_20185_(), wearer.m_20186_(), wearer.m_20189_(), stack));
            }
        }
    }

    /** The looting that the worn curios add when this entity kills the target. */
    public int lootingLevel(DamageSource source, LivingEntity target, int baseLooting) {
        int total = 0;
        for (SlotResult result : worn()) {
            ICurio curio = curio(result.stack());
            total += curio == null ? 0 : curio.getLootingLevel(result.slotContext(), source, target, baseLooting);
        }
        return total;
    }

    /** A slot lost when its type shrank: what it held is unequipped and given back. */
    void lose(SlotContext context, ItemStack previous, ItemStack stack) {
        if (!previous.m_41619_()) {
            changed(context, previous, ItemStack.f_41583_);
        }
        if (!stack.m_41619_() && wearer instanceof Player player) {
            player.m_150109_().m_36054_(stack);
        }
        if (!stack.m_41619_()) {
            wearer.m_19983_(stack);
        }
    }

    private void changed(SlotContext context, ItemStack previous, ItemStack stack) {
        UUID uuid = CuriosApi.getSlotUuid(context);
        if (!previous.m_41619_()) {
            applyModifiers(CuriosApi.getAttributeModifiers(context, uuid, previous), false);
            ICurio curio = curio(previous);
            if (curio != null) {
                curio.onUnequip(context, stack);
            }
        }
        if (!stack.m_41619_()) {
            applyModifiers(CuriosApi.getAttributeModifiers(context, uuid, stack), true);
            ICurio curio = curio(stack);
            if (curio != null) {
                curio.onEquip(context, previous);
            }
        }
    }

    /** Wearer attributes get transient modifiers (replacing one of the same id); SlotAttribute keys resize slots. */
    private void applyModifiers(Multimap<Attribute, AttributeModifier> modifiers, boolean add) {
        Multimap<String, AttributeModifier> slotModifiers = HashMultimap.create();
        modifiers.forEach((attribute, modifier) -> {
            if (attribute instanceof SlotAttribute slot) {
                slotModifiers.put(slot.getIdentifier(), modifier);
                return;
            }
            AttributeInstance instance = wearer.m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(modifier.m_22209_());
                if (add) {
                    instance.m_22118_(modifier);
                }
            }
        });
        if (add) {
            addTransientSlotModifiers(slotModifiers);
        } else {
            removeSlotModifiers(slotModifiers);
        }
    }

    @Nullable
    private static ICurio curio(ItemStack stack) {
        return CuriosApi.getCurio(stack).orElse(null);
    }

    private List<SlotResult> worn() {
        List<SlotResult> worn = new ArrayList<>();
        for (CurioStacksHandler handler : curios.values()) {
            for (int index = 0; index < handler.getSlots(); index++) {
                ItemStack stack = handler.getStacks().getStackInSlot(index);
                if (!stack.m_41619_()) {
                    worn.add(new SlotResult(new SlotContext(handler.getIdentifier(), wearer, index, false, true), stack));
                }
            }
        }
        return worn;
    }
}
