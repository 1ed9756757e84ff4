// Stand-in for Forge's EventPriority, written for this mod's calls. Listeners run in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
