// Stand-in for Mojang's Type, written for this mod's calls: only passed (as null) to
// BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
