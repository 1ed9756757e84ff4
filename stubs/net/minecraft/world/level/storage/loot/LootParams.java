// Stand-in for Minecraft's LootParams, written for this mod's calls: the level, the parameters and
// the luck of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public float getLuck() {
        return luck;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** withParameter. */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** withOptionalParameter. */
        public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        /** withLuck. */
        public Builder m_287239_(float luck) {
            this.luck = luck;
            return this;
        }

        /** create: fails, as in game, on a missing required or a disallowed parameter. */
        public LootParams m_287235_(LootContextParamSet set) {
            for (LootContextParam<?> param : params.keySet()) {
                if (!set.m_81401_().contains(param)) {
                    // The message names only the first disallowed parameter found, while the
                    // game's builder names the whole set of them; the same holds for the
                    // missing-parameter message below.
                    throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + param);
                }
            }
            for (LootContextParam<?> param : set.m_81394_()) {
                if (!params.containsKey(param)) {
                    throw new IllegalArgumentException("Missing required parameters: " + param);
                }
            }
            return new LootParams(level, params, luck);
        }
    }
}
