// Stand-in for Minecraft's Level, written for this mod's calls: the blocks (air where nothing was
// set), block entities and entities of one dimension, with its game time and random source.
// Sound, particles and explosions are not rebuilt: those calls do nothing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    /** OVERWORLD. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** isClientSide. */
    public final boolean f_46443_;
    /** random. */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final RandomSource random = f_46441_;
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private RecipeManager recipeManager;
    private DamageSources damageSources;
    private Scoreboard scoreboard;

    protected Level(boolean isClientSide) {
        this(isClientSide, f_46428_);
    }

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = isClientSide;
        this.dimension = dimension;
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return f_46443_;
    }

    public boolean isClientSide() {
        return f_46443_;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    public long getGameTime() {
        return m_46467_();
    }

    /** getRandom. */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getServer: null off the server. */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /** registryAccess. */
    public RegistryAccess m_9598_() {
        return RegistryAccess.GAME;
    }

    public RegistryAccess registryAccess() {
        return m_9598_();
    }

    /** getRecipeManager. */
    public RecipeManager m_7465_() {
        // Each level here builds its own manager; a game server level returns the server's single
        // one.
        if (recipeManager == null) {
            recipeManager = new RecipeManager();
        }
        return recipeManager;
    }

    public RecipeManager getRecipeManager() {
        return m_7465_();
    }

    /** damageSources. */
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(m_9598_());
        }
        return damageSources;
    }

    /** getScoreboard. */
    public Scoreboard m_6188_() {
        if (scoreboard == null) {
            scoreboard = new Scoreboard();
        }
        return scoreboard;
    }

    // ---- blocks ----

    /** getBlockState: air where no block was set. */
    public BlockState m_8055_(BlockPos pos) {
        // Any unset position is plain air here, with no height limit; the game returns void air
        // outside the build height.
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    /** isEmptyBlock. */
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** setBlockAndUpdate. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * setBlock: puts the state at pos. The old block's onRemove runs once the new state is in
     * place (the default drops the old block entity when the block changes); a block that is an
     * EntityBlock then gets its new block entity and, if it gives one, its ticker.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and neighbours get no updates; onRemove runs on either side and
        // onPlace never, while the game runs both only on the server.
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        old.m_60753_(this, pos, state, false);
        if (state.m_155947_()) {
            BlockEntity existing = blockEntities.get(pos);
            // An existing block entity that fits is kept as it is; the game also passes it the new
            // state and asks again for its ticker.
            if (existing == null || !existing.m_58903_().m_155262_(state)) {
                BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (created != null) {
                    m_151523_(created);
                }
            }
        } else if (blockEntities.containsKey(pos)) {
            m_46747_(pos);
        }
        return true;
    }

    /** destroyBlock: drops the block's loot (when asked) and leaves air. */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (drop) {
            Block.m_49881_(state, this, pos, blockEntities.get(pos), breaker, ItemStack.f_41583_);
        }
        // This always leaves air; the game puts the block's fluid back, so a waterlogged block
        // becomes water.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** getBlockEntity. */
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return m_7702_(pos);
    }

    /** setBlockEntity: replaces any block entity at its position, loads it and asks its block for a ticker. */
    public void m_151523_(BlockEntity blockEntity) {
        // The block entity is stored whatever block is at pos; the game's chunk refuses a block
        // entity where the block has none.
        BlockPos pos = blockEntity.m_58899_();
        if (blockEntities.containsKey(pos)) {
            m_46747_(pos);
        }
        blockEntity.m_142339_(this);
        blockEntities.put(pos, blockEntity);
        blockEntity.onLoad();
        BlockState state = m_8055_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<?> ticker = tickerFor(entityBlock, state, blockEntity.m_58903_());
            if (ticker != null) {
                tickers.put(pos, ticker);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> BlockEntityTicker<?> tickerFor(EntityBlock block, BlockState state, BlockEntityType<?> type) {
        return block.m_142354_(this, state, (BlockEntityType<T>) type);
    }

    /** removeBlockEntity. */
    public void m_46747_(BlockPos pos) {
        tickers.remove(pos);
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
        }
    }

    /** Runs every block entity ticker once (the server level calls this each tick). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<?>> entry : List.copyOf(tickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(entry.getKey());
            // Unlike the game, this does not check that the block's current state still fits the
            // block entity's type before ticking.
            if (blockEntity != null && !blockEntity.m_58901_() && tickers.get(entry.getKey()) == entry.getValue()) {
                ((BlockEntityTicker) entry.getValue()).m_155252_(this, entry.getKey(), m_8055_(entry.getKey()), blockEntity);
            }
        }
    }

    /** canSeeSky: no non-air block at or above pos. */
    public boolean m_45527_(BlockPos pos) {
        // The game decides by sky light, which glass lets through; here glass or any other non-air
        // block above blocks the sky.
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.m_123341_() == pos.m_123341_() && at.m_123343_() == pos.m_123343_() && at.m_123342_() >= pos.m_123342_()
                    && !entry.getValue().m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /** noCollision: no block with collision overlaps the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            // Each block counts as a full cube, and entities and the world border go untested; the
            // game tests those and each block's real shape.
            if (!entry.getValue().m_60812_(this, entry.getKey()).m_83281_() && new AABB(entry.getKey()).m_82381_(box)) {
                return false;
            }
        }
        return true;
    }

    /** clip: the first block with a shape the ray from the context's start to its end meets. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        AABB span = new AABB(from, to).m_82400_(1.0);
        BlockPos bestPos = null;
        Vec3 bestHit = null;
        double best = Double.MAX_VALUE;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            AABB box = new AABB(pos);
            if (!box.m_82381_(span) || entry.getValue().m_60812_(this, pos).m_83281_()) {
                continue;
            }
            Optional<Vec3> hit = box.m_82371_(from, to);
            if (hit.isPresent() && hit.get().m_82557_(from) < best) {
                best = hit.get().m_82557_(from);
                bestHit = hit.get();
                bestPos = pos;
            }
        }
        Vec3 delta = from.m_82546_(to);
        if (bestPos == null) {
            return BlockHitResult.m_82426_(to, Direction.m_122366_(delta.x, delta.y, delta.z), BlockPos.m_274446_(to));
        }
        return new BlockHitResult(bestHit, faceOf(bestPos, bestHit), bestPos, false);
    }

    private static Direction faceOf(BlockPos pos, Vec3 hit) {
        Vec3 local = hit.m_82546_(Vec3.m_82512_(pos));
        return Direction.m_122366_(local.x, local.y, local.z);
    }

    // ---- entities ----

    /** addFreshEntity: posts EntityJoinLevelEvent; a canceled join leaves the entity out. */
    public boolean m_7967_(Entity entity) {
        // This matches by the same object only; the game also refuses a removed entity or one
        // whose UUID is already in the level.
        if (entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Drops removed entities from the level, posting EntityLeaveLevelEvent for each. */
    protected void removeDiscardedEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (entity.m_213877_()) {
                entities.remove(entity);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        }
    }

    /** The entities in the level that are not removed, in the order they joined. */
    protected List<Entity> liveEntities() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_()) {
                live.add(entity);
            }
        }
        return live;
    }

    /** getEntitiesOfClass: entities of the class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** getEntitiesOfClass: spectators are left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, entity -> !entity.m_5833_());
    }

    /** getEntity: by network id. */
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity entity : liveEntities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    @Nullable
    public Entity getEntity(int id) {
        return m_6815_(id);
    }

    /** players. */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** getPlayerByUUID. */
    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        return m_46003_(uuid);
    }

    // ---- not rebuilt: sound and particles ----

    /** playSound: posts PlayLevelSoundEvent.AtPosition; the sound itself is not rebuilt. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The event here carries no volume or pitch, and a cancel is ignored; in the game, a
        // handler that cancels it stops the sound.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), net.minecraft.core.Holder.m_205709_(sound), source));
    }

    /** playSound. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addParticle. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }
}
