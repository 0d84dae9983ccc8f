// Stand-in for Minecraft's Style: the look and the events of a chat text, changed by copies.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, FontDescription font, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, font, clickEvent, hoverEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, font, clickEvent, hoverEvent);
    }

    public Style withFont(FontDescription font) {
        return new Style(color, bold, font, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, font, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, font, clickEvent, hoverEvent);
    }

    /**
     * Any format but BOLD becomes the color, while Minecraft sets ITALIC and the like as flags and
     * clears the style on RESET.
     */
    Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? withBold(true) : withColor(format);
    }
}
