/*
 * Holds every setting of the mod as a public static field whose initializer is its default, and
 * moves those fields to and from immersive-hotbar.json in Fabric's config directory. load and save
 * both walk the fields found by settings() through reflection and convert each one with a single
 * Gson that also turns Color into and out of a hex string, so a new public static non-final field
 * is saved and loaded with no other change. load has to run before the settings are read, or the
 * initializers are what gets used. createScreen builds a YACL screen whose thirteen options read
 * and write their fields directly and whose save calls save.
 */
package derp.immersivehotbar.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import derp.immersivehotbar.config.preview.HotbarScrollPreview;
import derp.immersivehotbar.config.preview.ItemDropPreview;
import derp.immersivehotbar.config.preview.OffhandTransferPreview;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;
import dev.isxander.yacl3.gui.image.ImageRenderer;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Every setting of the mod, read where it is used. ImmersiveHotbarConfigCommand finds the public static non-final
 * fields by reflection, so each field's name is its setting's name.
 */
public final class ImmersiveHotbarConfig {
    /**
     * Its one constant is the only non-null value showBackground can hold; as a public static
     * field's type it is saved and read with the others, by the constant's name.
     */
    public enum shouldShowBackground {
        DISABLED
    }

    /**
     * Each initializer is the value a setting keeps when the file lacks its key or holds a value
     * that can't be read. createScreen repeats thirteen of these defaults in its bindings, so
     * changing one here means changing its twin there.
     */
    public static boolean smoothHotbarScrolling = false;
    public static float hotbarScrollSpeed = 1.0F;
    public static boolean hotbarScrollWraparound = true;
    public static boolean hotbarScrollBouncy = false;
    public static boolean hotbarScrollSquashStretch = false;
    public static boolean hotbarScrollDirectionalTilt = true;
    public static float hotbarScrollTiltIntensity = 12.0F;
    public static float selectedItemSize = 1.2F;
    public static float bouncyStiffness = 0.3F;
    public static float bouncyDamping = 0.2F;
    public static boolean shouldItemGrowWhenSelected = true;
    public static boolean durabilityAnimates = true;
    public static boolean toolAnimates = false;
    public static boolean weaponAnimates = false;
    public static boolean bouncyAnimation = false;
    public static boolean foodAnimates = true;
    public static boolean toolsIgnoreBounce = false;
    public static boolean weaponsIgnoreBounce = false;
    public static boolean textScales = true;
    /**
     * Saved as #FFFFFF7F: getRGB gives 0x7FFFFFFF with alpha in the top byte, the shift by 8
     * leaves 0xFFFFFF00, and OR-ing the alpha 0x7F puts it in the last byte.
     */
    public static Color hotbarSelectionColor = new Color(255, 255, 255, 127);
    public static boolean lowDurabilityGlow = false;
    public static boolean immersiveToolTip = true;
    public static boolean tooltipYOffsetEnabled = false;
    public static int tooltipYOffset = 52;
    public static boolean tooltipAnimateOnItemChange = true;
    public static boolean tooltipAnimateOnEmptySlot = true;
    public static float tooltipPopScale = 1.2F;
    public static float tooltipAnimationSpeed = 8.0F;
    public static float tooltipShrinkSpeed = 10.0F;
    public static float tooltipMinimumFadeScale = 0.0F;
    public static boolean animateOverlayMessages = true;
    public static boolean scaleTooltipOffset = true;
    public static float durabilityGlowThreshold = 0.8F;
    public static shouldShowBackground showBackground = shouldShowBackground.DISABLED;
    public static float animationIntensity = 0.5F;
    public static float nonSelectedItemSize = 1.0F;
    public static float shrinkAnimationSpeed = 2.5F;
    public static float animationSpeed = 0.1F;
    public static boolean hotbarItemAnimationsEnabled = true;
    public static boolean vanillaItemBobbing = false;
    public static boolean pickupAnimationsEnabled = true;
    public static boolean itemDropAnimationEnabled = false;
    public static boolean useAnimationsEnabled = true;
    public static boolean shrinkOutOnEmptyEnabled = true;
    public static boolean offhandAnimationsEnabled = true;
    public static boolean selectorScaleEnabled = true;
    public static boolean animatedXpBar = true;
    public static boolean xpTextPulseEnabled = true;
    public static float xpBarSpeed = 1.0F;
    public static boolean xpGlowEnabled = true;
    public static Color xpGlowColor = new Color(255, 255, 85, 255);
    public static float xpGlowFadeSpeed = 0.04F;
    public static float xpGlowBoostOnGain = 0.35F;
    public static int glowTailPx = 18;
    public static int glowTailStrips = 6;
    public static boolean xpLevelUpParticlesEnabled = true;
    public static Color xpLevelUpParticleColor = new Color(255, 255, 85, 255);
    public static int xpLevelUpParticleLevels = 5;
    public static boolean xpBarPulseEnabled = true;
    public static int xpBarPulseLevels = 1;
    public static Color xpBarPulseColor = new Color(255, 255, 85, 255);
    public static boolean xpGlowClampTail = true;
    public static float xpTextPulseScale = 2.0F;
    public static float xpTextPulseSpeed = 1.5F;
    public static float xpTextPulseReturnSpeed = 0.1F;
    public static int xpLevelUpParticleAmount = 25;
    public static float xpLevelUpParticleSize = 2.5F;
    public static float xpBarPulseSpeed = 0.08F;
    public static float xpBarPulseSize = 8.0F;
    public static int xpBarPulseLines = 3;

    /**
     * Colours are kept as "#RRGGBBAA", the form the command prints; they are read in the forms the command reads too,
     * so six digits are opaque and the # may be left out.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(Color.class, (JsonSerializer<Color>) (color, type, context) ->
                    new JsonPrimitive(String.format("#%08X", color.getRGB() << 8 | color.getAlpha())))
            .registerTypeAdapter(Color.class, (JsonDeserializer<Color>) (json, type, context) -> {
                // Only one leading # is removed. Text that isn't hex, or a bare #, makes the parse
                // below throw; load catches that per field, so only this setting falls back to its
                // default.
                String hex = json.getAsString().replaceFirst("^#", "");
                // Six digits get FF appended, so #112233 reads as 0x112233FF, opaque.
                // parseUnsignedInt, unlike parseInt, accepts eight digits with the top bit set,
                // such as FFFFFF7F; shorter strings are read as plain numbers, so their digits
                // fill from the alpha end, and anything above FFFFFFFF throws.
                int rgba = Integer.parseUnsignedInt(hex.length() == 6 ? hex + "FF" : hex, 16);
                // Red uses >>> so the top byte comes out as 0 to 255 without sign extension; the
                // other three are masked to one byte. 0xFFFFFF7F gives 255, 255, 255, 127, the
                // default selection colour.
                return new Color(rgba >>> 24, rgba >> 16 & 0xFF, rgba >> 8 & 0xFF, rgba & 0xFF);
            })
            .create();

    private ImmersiveHotbarConfig() {
    }

    /**
     * Resolved on each call; load and save use the same name, so what one writes the other reads.
     */
    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("immersive-hotbar.json");
    }

    /**
     * getFields returns only public members, which already leaves out the private GSON, and the
     * final check leaves out any public constants. The JDK fixes no order for getFields, so the
     * key order in the saved file can vary; load looks each key up by name, so the order doesn't
     * matter.
     */
    private static List<Field> settings() {
        return Arrays.stream(ImmersiveHotbarConfig.class.getFields())
                .filter(field -> Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                .toList();
    }

    /**
     * Reads every setting the file holds; the others keep their defaults. No file means defaults. A file that can't
     * be read is reported and leaves every setting at its default; a value that can't be read is reported and leaves
     * only its own setting at its default.
     */
    public static void load() {
        Path file = file();
        // With no file nothing is touched, so the initializers stand until something calls save.
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            // A syntax error, or a top-level value that isn't an object, throws here before any
            // field is set and lands in the outer catch.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Field field : settings()) {
                // get gives null for an absent key, so a file written before a setting existed
                // leaves that setting at its default.
                JsonElement value = json.get(field.getName());
                try {
                    // getType is the declared type, such as float.class or Color.class, so Gson
                    // picks the primitive reader or the Color adapter; a value of the wrong kind
                    // throws and only this field is skipped.
                    if (value != null) field.set(null, GSON.fromJson(value, field.getType()));
                } catch (IllegalAccessException | RuntimeException exception) {
                    // Printed to standard error, after which the loop goes on, so one bad value
                    // doesn't stop the rest from loading.
                    System.err.println("[Immersive Hotbar] Could not read " + field.getName() + " in " + file + ": "
                            + exception);
                }
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[Immersive Hotbar] Could not read " + file + ": " + exception);
        }
    }

    /**
     * Writes every setting. Throws an unchecked exception when the file can't be written, so that the command rolls
     * its change back.
     */
    public static void save() {
        Path file = file();
        // The whole object is built before the file is touched, so a reflection failure writes
        // nothing.
        JsonObject json = new JsonObject();
        try {
            for (Field field : settings()) {
                // Passing the declared type sends Color through the hex adapter; primitives come
                // back boxed from get and are written as JSON numbers or booleans.
                json.add(field.getName(), GSON.toJsonTree(field.get(null), field.getType()));
            }
            // writeString doesn't create parent directories, so a missing config directory is made
            // first.
            Files.createDirectories(file.getParent());
            // With no options given, writeString creates the file or truncates and replaces it, so
            // keys no longer among the fields drop out of the file.
            Files.writeString(file, GSON.toJson(json));
        } catch (IOException exception) {
            // Wrapped unchecked with the path in the message, so the caller sees which file
            // failed.
            throw new UncheckedIOException("Could not save " + file, exception);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * The options that the three previews read, each bound to its field and showing its feature's preview. The item
     * options shared by the drop and offhand previews show the drop preview. Sliders take the command's ranges.
     */
    public static Screen createScreen(Screen parent) {
        // One preview per feature. Each option built below is stored in a preview's field as well
        // as added to the category.
        HotbarScrollPreview scroll = new HotbarScrollPreview();
        ItemDropPreview drop = new ItemDropPreview();
        OffhandTransferPreview offhand = new OffhandTransferPreview();
        // The second argument repeats the field's initializer and is the binding's default; the
        // getter and setter read and write the static field itself.
        scroll.enabled = tickBox("smooth_hotbar_scrolling", false,
                () -> smoothHotbarScrolling, value -> smoothHotbarScrolling = value, scroll);
        // Speed slides from 0.25 to 3.0 in steps of 0.05, with the default 1.0 on a step.
        scroll.speed = slider("hotbar_scroll_speed", 1.0F,
                () -> hotbarScrollSpeed, value -> hotbarScrollSpeed = value, scroll, 0.25F, 3.0F, 0.05F);
        scroll.wrap = tickBox("hotbar_scroll_wraparound", true,
                () -> hotbarScrollWraparound, value -> hotbarScrollWraparound = value, scroll);
        scroll.bouncy = tickBox("hotbar_scroll_bouncy", false,
                () -> hotbarScrollBouncy, value -> hotbarScrollBouncy = value, scroll);
        scroll.squash = tickBox("hotbar_scroll_squash_stretch", false,
                () -> hotbarScrollSquashStretch, value -> hotbarScrollSquashStretch = value, scroll);
        scroll.directionalTilt = tickBox("hotbar_scroll_directional_tilt", true,
                () -> hotbarScrollDirectionalTilt, value -> hotbarScrollDirectionalTilt = value, scroll);
        scroll.intensity = slider("hotbar_scroll_tilt_intensity", 12.0F,
                () -> hotbarScrollTiltIntensity, value -> hotbarScrollTiltIntensity = value, scroll, 0.0F, 18.0F, 0.5F);
        drop.enabled = tickBox("item_drop_animation", false,
                () -> itemDropAnimationEnabled, value -> itemDropAnimationEnabled = value, drop);
        offhand.enabled = tickBox("offhand_animations_enabled", true,
                () -> offhandAnimationsEnabled, value -> offhandAnimationsEnabled = value, offhand);
        // Chained assignment gives drop and offhand the same Option object, so one checkbox feeds
        // both previews, the category lists it once through drop, and its description shows the
        // drop preview.
        drop.masterEnabled = offhand.masterEnabled = tickBox("hotbar_item_animations_enabled", true,
                () -> hotbarItemAnimationsEnabled, value -> hotbarItemAnimationsEnabled = value, drop);
        drop.shouldGrow = offhand.shouldGrow = tickBox("should_grow", true,
                () -> shouldItemGrowWhenSelected, value -> shouldItemGrowWhenSelected = value, drop);
        // Both item sizes range from 0 to 3 in steps of 0.05.
        drop.selectedSize = offhand.selectedSize = slider("selected_scale", 1.2F,
                () -> selectedItemSize, value -> selectedItemSize = value, drop, 0.0F, 3.0F, 0.05F);
        drop.unselectedSize = offhand.unselectedSize = slider("unselected_scale", 1.0F,
                () -> nonSelectedItemSize, value -> nonSelectedItemSize = value, drop, 0.0F, 3.0F, 0.05F);
        // Options appear in the order added. The screen's save is this class's save, the one the
        // command also uses, so both write the same file in the same form; parent is handed to the
        // generated screen.
        return YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Immersive Hotbar"))
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Hotbar"))
                        .option(scroll.enabled).option(scroll.speed).option(scroll.wrap).option(scroll.bouncy)
                        .option(scroll.squash).option(scroll.directionalTilt).option(scroll.intensity)
                        .option(drop.enabled).option(offhand.enabled).option(drop.masterEnabled)
                        .option(drop.shouldGrow).option(drop.selectedSize).option(drop.unselectedSize)
                        .build())
                .save(ImmersiveHotbarConfig::save)
                .build()
                .generateScreen(parent);
    }

    private static Option<Boolean> tickBox(String key, boolean defaultValue, Supplier<Boolean> getter,
                                           Consumer<Boolean> setter, ImageRenderer preview) {
        return option(key, defaultValue, getter, setter, preview, TickBoxControllerBuilder::create);
    }

    /**
     * min, max and step are captured by the lambda, which is called with the option being built.
     */
    private static Option<Float> slider(String key, float defaultValue, Supplier<Float> getter, Consumer<Float> setter,
                                        ImageRenderer preview, float min, float max, float step) {
        return option(key, defaultValue, getter, setter, preview,
                option -> FloatSliderControllerBuilder.create(option).range(min, max).step(step));
    }

    /** Named and described from the lang file under the command's keys. */
    private static <T> Option<T> option(String key, T defaultValue, Supplier<T> getter, Consumer<T> setter,
                                        ImageRenderer preview, Function<Option<T>, ControllerBuilder<T>> controller) {
        // Name and description come from the lang entries immersivehotbar.option.<key> and
        // <key>.desc, so a key without entries shows as the raw key; customImage puts the preview
        // beside the description.
        return Option.<T>createBuilder()
                .name(Component.translatable("immersivehotbar.option." + key))
                .description(OptionDescription.createBuilder()
                        .text(Component.translatable("immersivehotbar.option." + key + ".desc"))
                        .customImage(preview)
                        .build())
                .binding(defaultValue, getter, setter)
                .controller(controller)
                .build();
    }
}
