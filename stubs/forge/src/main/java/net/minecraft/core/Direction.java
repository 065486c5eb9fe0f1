// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.core;

/** The six directions, with their unit steps; clockwise turns are seen from above. */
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

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Direction getOpposite() {
        for (Direction direction : values()) {
            if (direction.stepX == -stepX && direction.stepY == -stepY && direction.stepZ == -stepZ) {
                return direction;
            }
        }
        throw new IllegalStateException(name());
    }

    /** NORTH to EAST to SOUTH to WEST; a vertical direction has no clockwise turn. */
    public Direction getClockWise() {
        if (stepY != 0) {
            throw new IllegalStateException("Unable to get clockwise direction of " + this);
        }
        for (Direction direction : values()) {
            if (direction.stepX == -stepZ && direction.stepZ == stepX && direction.stepY == 0) {
                return direction;
            }
        }
        throw new IllegalStateException(name());
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }
}
