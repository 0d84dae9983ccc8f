// Stand-in for Minecraft's Font: handed to item decorations, which print their count instead of drawing it.
package net.minecraft.client.gui;

public class Font {
}
