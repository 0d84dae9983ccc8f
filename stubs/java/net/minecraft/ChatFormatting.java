// Stand-in for Minecraft's ChatFormatting: the chat colours and the bold format the mod names.
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_GRAY, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED, YELLOW, BOLD
}
