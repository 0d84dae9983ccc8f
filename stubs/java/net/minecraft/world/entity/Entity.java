// Stand-in for Minecraft's Entity: what the camera can follow.
package net.minecraft.world.entity;

public class Entity {
}
