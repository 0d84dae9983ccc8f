// Stand-in for YACL 3's OptionDescription: an option's text and its custom image.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.image.ImageRenderer;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record OptionDescription(Component text, Optional<ImageRenderer> image) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MutableComponent text = Component.empty();
        private ImageRenderer image;

        /**
         * Lines run together here; YACL puts a line break between them.
         */
        public Builder text(Component... lines) {
            for (Component line : lines) {
                text.append(line);
            }
            return this;
        }

        public Builder customImage(ImageRenderer image) {
            this.image = image;
            return this;
        }

        public OptionDescription build() {
            return new OptionDescription(text, Optional.ofNullable(image));
        }
    }
}
