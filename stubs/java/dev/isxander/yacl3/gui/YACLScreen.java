// Stand-in for YACL 3's generated screen: prints its options with their pending values, draws the focused option's
// image each frame, takes typed focus, pending, save and close lines, and closes every image when it closes.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.gui.image.ImageRenderer;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class YACLScreen extends Screen {
    private final YetAnotherConfigLib config;
    private final Screen parent;
    private final List<Option<?>> options;
    private Option<?> focused;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
        this.options = config.categories().stream().flatMap(category -> category.options().stream()).toList();
        this.focused = options.isEmpty() ? null : options.get(0);
    }

    @Override
    protected void init() {
        System.out.println("[screen] " + title.getString());
        for (ConfigCategory category : config.categories()) {
            System.out.println("[category] " + category.name().getString());
            category.options().forEach(YACLScreen::print);
        }
    }

    private static void print(Option<?> option) {
        System.out.println("[option] " + option.name().getString() + " = " + option.pendingValue());
    }

    /** The description pane is the right half of the screen; the focused option's image is drawn at its top. */
    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (focused != null) {
            focused.description().image().ifPresent(image -> image.render(graphics, width / 2, 40, width / 2, partialTick));
        }
    }

    @Override
    public boolean handleLine(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "focus" -> {
                focused = find(words[1]);
                System.out.println("[focus] " + focused.name().getString() + ": " + focused.description().text().getString());
            }
            case "pending" -> {
                Option<?> option = find(words[1]);
                requestSet(option, words[2]);
                print(option);
            }
            case "save" -> {
                options.forEach(Option::applyValue);
                config.saveFunction().run();
                System.out.println("[screen] saved");
            }
            case "close" -> Minecraft.getInstance().setScreen(parent);
            default -> {
                return false;
            }
        }
        return true;
    }

    private static <T> void requestSet(Option<T> option, String text) {
        option.requestSet(option.controller().valueOf(text));
    }

    /** Names match ignoring case and spaces, so a name can be typed as one word. */
    private Option<?> find(String name) {
        return options.stream()
                .filter(option -> option.name().getString().replace(" ", "").equalsIgnoreCase(name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no option named " + name));
    }

    @Override
    public void removed() {
        options.stream().map(option -> option.description().image()).flatMap(Optional::stream).distinct()
                .forEach(ImageRenderer::close);
        System.out.println("[screen] closed");
    }
}
