// Stand-in for Minecraft's Direction, written for this mod's calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getStepX. */
    public int m_122429_() {
        return stepX;
    }

    /** getStepY. */
    public int m_122430_() {
        return stepY;
    }

    /** getStepZ. */
    public int m_122431_() {
        return stepZ;
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction getOpposite() {
        return m_122424_();
    }

    /** getNearest: the direction closest to the given vector. */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here, the first direction whose dot product of 0 beats this
        // bound; Minecraft's method starts from a tiny positive bound and keeps NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }
}
