// Stand-in for Minecraft's DeltaTracker: the partial tick of a frame, which nothing in the stand-in reads.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
