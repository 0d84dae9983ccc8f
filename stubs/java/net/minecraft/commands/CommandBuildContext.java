// Stand-in for Minecraft's CommandBuildContext: the registries a command tree may read; the stand-in has none.
package net.minecraft.commands;

public interface CommandBuildContext {
}
