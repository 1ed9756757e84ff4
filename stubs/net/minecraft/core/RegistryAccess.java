// Stand-in for Minecraft's RegistryAccess, written for this mod's calls: a server's view of its
// registries, which are the stand-in's MappedRegistry objects. The damage type registry is a data
// registry: on first use it is filled with the vanilla damage types and then every
// data/<namespace>/damage_type/<path>.json on the class path (a file replaces a vanilla entry of
// the same id, as a data pack does).
package net.minecraft.core;

import net.minecraft.server.packs.resources.ResourceManager;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    /** EMPTY: holds no registry. */
    public static final RegistryAccess f_243945_ = new RegistryAccess(false);
    /** The registries of the running game. */
    public static final RegistryAccess GAME = new RegistryAccess(true);

    /** Vanilla damage types: id, message id, exhaustion. */
    private static final String[] VANILLA_DAMAGE_TYPES = {
            "in_fire inFire 0.1", "lightning_bolt lightningBolt 0.1", "on_fire onFire 0", "lava lava 0.1",
            "hot_floor hotFloor 0.1", "in_wall inWall 0", "cramming cramming 0", "drown drown 0", "starve starve 0",
            "cactus cactus 0.1", "fall fall 0", "fly_into_wall flyIntoWall 0", "out_of_world outOfWorld 0",
            "generic generic 0", "magic magic 0", "wither wither 0", "dragon_breath dragonBreath 0", "dry_out dryout 0.1",
            "sweet_berry_bush sweetBerryBush 0.1", "freeze freeze 0", "stalagmite stalagmite 0",
            "falling_block fallingBlock 0.1", "falling_anvil anvil 0.1", "falling_stalactite fallingStalactite 0.1",
            "sting sting 0.1", "mob_attack mob 0.1", "mob_attack_no_aggro mob 0.1", "player_attack player 0.1",
            "arrow arrow 0.1", "trident trident 0.1", "mob_projectile mob 0.1", "fireworks fireworks 0.1",
            "fireball fireball 0.1", "unattributed_fireball onFire 0.1", "wither_skull witherSkull 0.1",
            "thrown thrown 0.1", "indirect_magic indirectMagic 0", "thorns thorns 0.1", "explosion explosion 0.1",
            "player_explosion explosion.player 0.1", "sonic_boom sonic_boom 0", "bad_respawn_point badRespawnPoint 0.1",
            "outside_border outsideBorder 0", "generic_kill genericKill 0"};

    private final boolean full;

    private RegistryAccess(boolean full) {
        this.full = full;
    }

    /** registryOrThrow. */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        MappedRegistry<E> registry = full ? MappedRegistry.byKey((ResourceKey<Registry<E>>) key) : null;
        if (registry == null && full && key.equals(Registries.f_268580_)) {
            registry = (MappedRegistry<E>) damageTypes();
        }
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }

    private static synchronized MappedRegistry<DamageType> damageTypes() {
        MappedRegistry<DamageType> existing = MappedRegistry.byKey(Registries.f_268580_);
        if (existing != null) {
            return existing;
        }
        Map<ResourceLocation, DamageType> types = new LinkedHashMap<>();
        for (String line : VANILLA_DAMAGE_TYPES) {
            String[] parts = line.split(" ");
            types.put(new ResourceLocation("minecraft", parts[0]), new DamageType(parts[1], Float.parseFloat(parts[2])));
        }
        ResourceManager.listJson("damage_type").forEach((id, json) -> {
            try {
                types.put(id, new DamageType(GsonHelper.m_13906_(json, "message_id"), GsonHelper.m_13915_(json, "exhaustion")));
            } catch (RuntimeException e) {
                System.err.println("Failed to parse damage type " + id + ": " + e.getMessage());
            }
        });
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.f_268580_);
        types.forEach(registry::register);
        return registry;
    }
}
