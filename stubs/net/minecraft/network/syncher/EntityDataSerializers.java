// Stand-in for Minecraft's EntityDataSerializers, written for this mod's calls.
package net.minecraft.network.syncher;

import org.joml.Vector3f;

public class EntityDataSerializers {
    /** BYTE. */
    public static final EntityDataSerializer<Byte> f_135027_ = value -> value;
    /** FLOAT. */
    public static final EntityDataSerializer<Float> f_135029_ = value -> value;
    /** VECTOR3. */
    public static final EntityDataSerializer<Vector3f> f_268676_ = value -> new Vector3f(value);
}
