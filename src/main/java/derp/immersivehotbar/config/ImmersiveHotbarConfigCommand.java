/*
 * Builds the client-side /ihconfig command tree, which lists, reads, changes and resets the public
 * static fields of ImmersiveHotbarConfig through reflection. The eligible fields are found once
 * when the class loads and kept in name order. Text typed by the player goes through find to
 * locate the field, then parse to convert and bounds-check the value. set, resetOne and resetAll
 * write the field, call the caller's save Runnable, and put the old values back if that call
 * throws. Chat lines come from settingLine, with hover tooltips and click-to-edit suggestions, and
 * all output goes through reply.
 */
package derp.immersivehotbar.config;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import static java.util.Map.entry;

/**
 * Only static members, so the command tree and its handlers share the three static maps plus the
 * live config fields they read and write.
 */
public final class ImmersiveHotbarConfigCommand {
    /**
     * Filled at class initialisation by discoverSettings. Its alphabetical iteration order drives
     * the paging in list, the order of suggestions, and the snapshot order in resetAll.
     */
    private static final Map<String, Field> SETTINGS = discoverSettings();
    /**
     * Settings shown per list page; for example, 25 settings give (25 + 9) / 10 = 3 pages, and
     * page 3 shows indices 20 to 24.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Default value for each setting, keyed by field name and used by resetOne and resetAll
     * through Field.set. Each value has to be the boxed form of its field's type (Float for float,
     * Integer for int), because Field.set rejects a narrowing conversion such as Double to float.
     * Map.ofEntries also refuses null values and duplicate keys, so a bad entry fails when the
     * class loads rather than when a reset runs.
     */
    private static final Map<String, Object> DEFAULTS = Map.ofEntries(
            entry("smoothHotbarScrolling", false),
            entry("hotbarScrollSpeed", 1.0F),
            entry("hotbarScrollWraparound", true),
            entry("hotbarScrollBouncy", false),
            entry("hotbarScrollSquashStretch", false),
            entry("hotbarScrollDirectionalTilt", true),
            entry("hotbarScrollTiltIntensity", 12.0F),
            entry("selectedItemSize", 1.2F),
            entry("bouncyStiffness", 0.3F),
            entry("bouncyDamping", 0.2F),
            entry("shouldItemGrowWhenSelected", true),
            entry("durabilityAnimates", true),
            entry("toolAnimates", false),
            entry("weaponAnimates", false),
            entry("bouncyAnimation", false),
            entry("foodAnimates", true),
            entry("toolsIgnoreBounce", false),
            entry("weaponsIgnoreBounce", false),
            entry("textScales", true),
            entry("hotbarSelectionColor", new Color(255, 255, 255, 127)),
            entry("lowDurabilityGlow", false),
            entry("immersiveToolTip", true),
            entry("tooltipYOffsetEnabled", false),
            entry("tooltipYOffset", 52),
            entry("tooltipAnimateOnItemChange", true),
            entry("tooltipAnimateOnEmptySlot", true),
            entry("tooltipPopScale", 1.2F),
            entry("tooltipAnimationSpeed", 8.0F),
            entry("tooltipShrinkSpeed", 10.0F),
            entry("tooltipMinimumFadeScale", 0.0F),
            entry("animateOverlayMessages", true),
            entry("scaleTooltipOffset", true),
            entry("durabilityGlowThreshold", 0.8F),
            entry("showBackground", ImmersiveHotbarConfig.shouldShowBackground.DISABLED),
            entry("animationIntensity", 0.5F),
            entry("nonSelectedItemSize", 1.0F),
            entry("shrinkAnimationSpeed", 2.5F),
            entry("animationSpeed", 0.1F),
            entry("hotbarItemAnimationsEnabled", true),
            entry("vanillaItemBobbing", false),
            entry("pickupAnimationsEnabled", true),
            entry("itemDropAnimationEnabled", false),
            entry("useAnimationsEnabled", true),
            entry("shrinkOutOnEmptyEnabled", true),
            entry("offhandAnimationsEnabled", true),
            entry("selectorScaleEnabled", true),
            entry("animatedXpBar", true),
            entry("xpTextPulseEnabled", true),
            entry("xpBarSpeed", 1.0F),
            entry("xpGlowEnabled", true),
            entry("xpGlowColor", new Color(255, 255, 85, 255)),
            entry("xpGlowFadeSpeed", 0.04F),
            entry("xpGlowBoostOnGain", 0.35F),
            entry("glowTailPx", 18),
            entry("glowTailStrips", 6),
            entry("xpLevelUpParticlesEnabled", true),
            entry("xpLevelUpParticleColor", new Color(255, 255, 85, 255)),
            entry("xpLevelUpParticleLevels", 5),
            entry("xpBarPulseEnabled", true),
            entry("xpBarPulseLevels", 1),
            entry("xpBarPulseColor", new Color(255, 255, 85, 255)),
            entry("xpGlowClampTail", true),
            entry("xpTextPulseScale", 2.0F),
            entry("xpTextPulseSpeed", 1.5F),
            entry("xpTextPulseReturnSpeed", 0.1F),
            entry("xpLevelUpParticleAmount", 25),
            entry("xpLevelUpParticleSize", 2.5F),
            entry("xpBarPulseSpeed", 0.08F),
            entry("xpBarPulseSize", 8.0F),
            entry("xpBarPulseLines", 3));

    /**
     * Font resource used to render the icon glyph in chat headings.
     */
    private static final Identifier ICON_FONT =
            Identifier.fromNamespaceAndPath("immersive-hotbar", "icons");

    /**
     * A single private-use character styled with the mod's icon font, so it draws as the mod icon
     * instead of a default-font glyph.
     */
    private static MutableComponent icon() {
        return Component.literal("\uE200").withStyle(style ->
                style.withFont(new FontDescription.Resource(ICON_FONT)));
    }

    /**
     * Builds a fresh component on every call, so list can append its page counter without changing
     * the heading that help prints.
     */
    private static MutableComponent heading() {
        return Component.empty()
                .append(icon())
                .append(Component.literal("Immersive Hotbar ")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
    }

    /**
     * Maps field names to translation key bases. label uses the base directly, and description
     * adds ".desc". A field missing from this map shows its raw name and a fixed English
     * description instead.
     */
    private static final Map<String, String> LANGUAGE_KEYS = Map.ofEntries(
            entry("hotbarScrollDirectionalTilt", "immersivehotbar.option.hotbar_scroll_directional_tilt"),
            entry("hotbarScrollTiltIntensity", "immersivehotbar.option.hotbar_scroll_tilt_intensity"),
            entry("smoothHotbarScrolling", "immersivehotbar.option.smooth_hotbar_scrolling"),
            entry("hotbarScrollSpeed", "immersivehotbar.option.hotbar_scroll_speed"),
            entry("hotbarScrollWraparound", "immersivehotbar.option.hotbar_scroll_wraparound"),
            entry("hotbarScrollBouncy", "immersivehotbar.option.hotbar_scroll_bouncy"),
            entry("hotbarScrollSquashStretch", "immersivehotbar.option.hotbar_scroll_squash_stretch"),
            entry("shouldItemGrowWhenSelected", "immersivehotbar.option.should_grow"),
            entry("selectedItemSize", "immersivehotbar.option.selected_scale"),
            entry("nonSelectedItemSize", "immersivehotbar.option.unselected_scale"),
            entry("textScales", "immersivehotbar.option.text_scaling"),
            entry("hotbarItemAnimationsEnabled", "immersivehotbar.option.hotbar_item_animations_enabled"),
            entry("vanillaItemBobbing", "immersivehotbar.option.disable_hotbar_item_bobbing"),
            entry("pickupAnimationsEnabled", "immersivehotbar.option.pickup_animations_enabled"),
            entry("itemDropAnimationEnabled", "immersivehotbar.option.item_drop_animation"),
            entry("useAnimationsEnabled", "immersivehotbar.option.use_animations_enabled"),
            entry("shrinkOutOnEmptyEnabled", "immersivehotbar.option.shrink_out_on_empty_enabled"),
            entry("offhandAnimationsEnabled", "immersivehotbar.option.offhand_animations_enabled"),
            entry("selectorScaleEnabled", "immersivehotbar.option.selector_scale_enabled"),
            entry("bouncyAnimation", "immersivehotbar.option.bouncy_animation"),
            entry("bouncyStiffness", "immersivehotbar.option.bounce_stiffness"),
            entry("bouncyDamping", "immersivehotbar.option.bounce_damping"),
            entry("toolsIgnoreBounce", "immersivehotbar.option.tools_ignore_bounce"),
            entry("weaponsIgnoreBounce", "immersivehotbar.option.weapons_ignore_bounce"),
            entry("toolAnimates", "immersivehotbar.option.tool_animates"),
            entry("weaponAnimates", "immersivehotbar.option.weapon_animates"),
            entry("durabilityAnimates", "immersivehotbar.option.durability_animates"),
            entry("foodAnimates", "immersivehotbar.option.food_animates"),
            entry("animationIntensity", "immersivehotbar.option.pop_scale"),
            entry("animationSpeed", "immersivehotbar.option.animation_smoothness"),
            entry("shrinkAnimationSpeed", "immersivehotbar.option.shrink_speed"),
            entry("showBackground", "immersivehotbar.option.show_background"),
            entry("hotbarSelectionColor", "immersivehotbar.option.selection_color"),
            entry("animatedXpBar", "immersivehotbar.option.animated_xp_bar"),
            entry("xpBarSpeed", "immersivehotbar.option.xp_bar_speed"),
            entry("lowDurabilityGlow", "immersivehotbar.option.durability_glow"),
            entry("durabilityGlowThreshold", "immersivehotbar.option.glow_threshold"),
            entry("xpGlowEnabled", "immersivehotbar.option.xp_glow_enabled"),
            entry("xpTextPulseEnabled", "immersivehotbar.option.xp_text_pulse"),
            entry("xpGlowColor", "immersivehotbar.option.xp_glow_color"),
            entry("xpGlowFadeSpeed", "immersivehotbar.option.xp_glow_fade_speed"),
            entry("xpTextPulseScale", "immersivehotbar.option.xp_text_pulse_scale"),
            entry("xpTextPulseSpeed", "immersivehotbar.option.xp_text_pulse_speed"),
            entry("xpTextPulseReturnSpeed", "immersivehotbar.option.xp_text_pulse_return_speed"),
            entry("xpGlowClampTail", "immersivehotbar.option.xp_glow_clamp_tail"),
            entry("xpLevelUpParticleAmount", "immersivehotbar.option.xp_levelup_particles_amount"),
            entry("xpBarPulseLines", "immersivehotbar.option.xp_bar_pulse_lines"),
            entry("xpLevelUpParticleSize", "immersivehotbar.option.xp_levelup_particles_size"),
            entry("xpBarPulseSpeed", "immersivehotbar.option.xp_bar_pulse_speed"),
            entry("xpBarPulseSize", "immersivehotbar.option.xp_bar_pulse_size"),
            entry("xpGlowBoostOnGain", "immersivehotbar.option.xp_glow_boost_on_gain"),
            entry("glowTailPx", "immersivehotbar.option.xp_glow_tail_px"),
            entry("glowTailStrips", "immersivehotbar.option.xp_glow_tail_strips"),
            entry("xpBarPulseEnabled", "immersivehotbar.option.xp_bar_pulse"),
            entry("xpBarPulseLevels", "immersivehotbar.option.xp_bar_pulse_every"),
            entry("xpBarPulseColor", "immersivehotbar.option.xp_bar_pulse_color"),
            entry("xpLevelUpParticlesEnabled", "immersivehotbar.option.xp_levelup_particles"),
            entry("xpLevelUpParticleColor", "immersivehotbar.option.xp_levelup_particles_color"),
            entry("xpLevelUpParticleLevels", "immersivehotbar.option.xp_levelup_particles_every"),
            entry("immersiveToolTip", "immersivehotbar.option.tooltip_animation"),
            entry("tooltipAnimateOnItemChange", "immersivehotbar.option.tooltip_item_change"),
            entry("tooltipAnimateOnEmptySlot", "immersivehotbar.option.tooltip_empty_slot"),
            entry("tooltipPopScale", "immersivehotbar.option.tooltip_pop_scale"),
            entry("tooltipAnimationSpeed", "immersivehotbar.option.tooltip_animation_speed"),
            entry("tooltipShrinkSpeed", "immersivehotbar.option.tooltip_shrink_speed"),
            entry("tooltipMinimumFadeScale", "immersivehotbar.option.tooltip_minimum_scale"),
            entry("tooltipYOffsetEnabled", "immersivehotbar.option.tooltip_y_offset_toggle"),
            entry("tooltipYOffset", "immersivehotbar.option.tooltip_y_offset"),
            entry("scaleTooltipOffset", "immersivehotbar.option.scale_tooltip_offset"),
            entry("animateOverlayMessages", "immersivehotbar.option.animate_overlay_messages"));

    /**
     * Falls back to the literal field name when no translation key is registered, so newly added
     * fields still show up readably.
     */
    private static Component label(Field field) {
        String key = LANGUAGE_KEYS.get(field.getName());
        return key == null ? Component.literal(field.getName()) : Component.translatable(key);
    }

    /**
     * Produces the description used in the tooltip and in the get output; it comes from the same
     * key map as label.
     */
    private static Component description(Field field) {
        String key = LANGUAGE_KEYS.get(field.getName());
        if (key == null) return Component.literal("No description available.");
        // This one translation takes the setting's current value as a format argument, so its text
        // is rebuilt with the live number each time it is shown.
        if (field.getName().equals("xpLevelUpParticleLevels")) {
            return Component.translatable(key + ".desc", currentValue(field));
        }
        return Component.translatable(key + ".desc");
    }

    /**
     * Not instantiable; create is the only entry point.
     */
    private ImmersiveHotbarConfigCommand() {}

    /**
     * Returns the literal node for the caller to register. A bare /ihconfig runs openScreen. save
     * runs after every successful change, and a RuntimeException from it triggers a rollback. Each
     * handler returns 1 on success and 0 after reporting an error.
     */
    public static LiteralArgumentBuilder<FabricClientCommandSource> create(Runnable save, Runnable openScreen) {
        return ClientCommands.literal("ihconfig")
                .executes(ctx -> {
                    openScreen.run();
                    return 1;
                })
                .then(ClientCommands.literal("help").executes(ImmersiveHotbarConfigCommand::help))
                .then(ClientCommands.literal("list")
                        .executes(ctx -> list(ctx, 1))
                        .then(ClientCommands.argument("page", IntegerArgumentType.integer(1))
                                .executes(ctx -> list(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
                .then(ClientCommands.literal("get")
                        .then(ClientCommands.argument("setting", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestSettings(builder))
                                .executes(ctx -> get(ctx, StringArgumentType.getString(ctx, "setting")))))
                .then(ClientCommands.literal("set")
                        .then(ClientCommands.argument("setting", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestSettings(builder))
                                .then(ClientCommands.argument("value", StringArgumentType.greedyString())
                                        .suggests(ImmersiveHotbarConfigCommand::suggestValues)
                                        .executes(ctx -> set(
                                                ctx,
                                                StringArgumentType.getString(ctx, "setting"),
                                                StringArgumentType.getString(ctx, "value"),
                                                save)))))
                .then(ClientCommands.literal("reset")
                        .then(ClientCommands.literal("all")
                                .executes(ImmersiveHotbarConfigCommand::resetAllPrompt)
                                .then(ClientCommands.literal("confirm").executes(ctx -> resetAll(ctx, save))))
                        .then(ClientCommands.argument("setting", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestSettings(builder))
                                .executes(ctx -> resetOne(
                                        ctx,
                                        StringArgumentType.getString(ctx, "setting"),
                                        save))));
    }

    /**
     * getDeclaredFields returns fields in no guaranteed order, so they are sorted by name before
     * being put into a LinkedHashMap that keeps that order. Only public, static, non-final fields
     * are kept, and only those of type boolean, float, int, Color or an enum, because those are
     * the types parse and currentValue handle.
     */
    private static Map<String, Field> discoverSettings() {
        Field[] fields = ImmersiveHotbarConfig.class.getDeclaredFields();
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        Map<String, Field> result = new LinkedHashMap<>();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            Class<?> type = field.getType();
            // Final fields are excluded because Field.set would fail on them, and instance fields
            // because every access here passes a null receiver.
            boolean supported = Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
                    && !Modifier.isFinal(modifiers)
                    && (type == boolean.class || type == float.class
                    || type == int.class || type == Color.class || type.isEnum());
            if (supported) result.put(field.getName(), field);
        }
        return result;
    }

    /**
     * Tries an exact key lookup first, then a linear scan ignoring case, so "XPBARSPEED" still
     * finds xpBarSpeed. If two names differed only in case, the one first in alphabetical order
     * would win. Returns null when nothing matches, and every caller reports that as an unknown
     * setting.
     */
    private static Field find(String name) {
        Field exact = SETTINGS.get(name);
        if (exact != null) return exact;
        for (Map.Entry<String, Field> entry : SETTINGS.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
        }
        return null;
    }

    /**
     * Case-insensitive prefix match over all setting names; an empty partial word matches, and so
     * suggests, every setting.
     */
    private static CompletableFuture<Suggestions> suggestSettings(SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String name : SETTINGS.keySet()) {
            if (name.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(name);
        }
        return builder.buildFuture();
    }

    /**
     * Reads the already-typed setting argument to choose suggestions by field type. An unknown
     * setting, an int or a float gets no suggestions.
     */
    private static CompletableFuture<Suggestions> suggestValues(
            CommandContext<FabricClientCommandSource> context, SuggestionsBuilder builder) {
        Field field = find(StringArgumentType.getString(context, "setting"));
        if (field != null) {
            Class<?> type = field.getType();
            String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
            // Suggests "true" or "false" when the typed text is a prefix of them; an empty value
            // suggests both.
            if (type == boolean.class) {
                for (String value : new String[]{"true", "false"}) {
                    if (value.startsWith(remaining)) builder.suggest(value);
                }
            } else if (type.isEnum()) {
                for (Object constant : type.getEnumConstants()) {
                    String name = ((Enum<?>) constant).name();
                    if (name.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(name);
                }
            } else if (type == Color.class) {
                String hint = "#RRGGBB";
                if (hint.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(hint);
            }
        }
        return builder.buildFuture();
    }

    /**
     * Prints a fixed usage summary framed by blank lines and always succeeds.
     */
    private static int help(CommandContext<FabricClientCommandSource> context) {
        reply(context, Component.empty());
        reply(context, heading());
        reply(context, Component.literal("/ihconfig ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("Open configuration screen").withStyle(ChatFormatting.GRAY)));
        reply(context, Component.literal("/ihconfig list [page] ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("Browse settings (hover for details, click to edit)")
                        .withStyle(ChatFormatting.GRAY)));
        reply(context, Component.literal("/ihconfig get <setting> ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("View setting").withStyle(ChatFormatting.GRAY)));
        reply(context, Component.literal("/ihconfig set <setting> <value> ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("Change and save").withStyle(ChatFormatting.GRAY)));
        reply(context, Component.literal("/ihconfig reset <setting> ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("Restore a setting's default").withStyle(ChatFormatting.GRAY)));
        reply(context, Component.literal("/ihconfig reset all ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("Restore all defaults (requires confirmation)")
                        .withStyle(ChatFormatting.GRAY)));
        reply(context, Component.literal("Colors: #RRGGBB or #RRGGBBAA (alpha last)")
                .withStyle(ChatFormatting.DARK_GRAY));
        reply(context, Component.empty());
        return 1;
    }

    /**
     * Works out the page count as a ceiling division with a minimum of 1, so an empty settings map
     * still has page 1. The argument node already rejects values below 1, so only the upper bound
     * is checked here.
     */
    private static int list(CommandContext<FabricClientCommandSource> context, int page) {
        int pages = Math.max(1, (SETTINGS.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page > pages) {
            error(context, "Page out of range. Valid pages: 1-" + pages);
            return 0;
        }
        reply(context, Component.empty());
        reply(context, heading()
                .append(Component.literal("Settings " + page + "/" + pages).withStyle(ChatFormatting.YELLOW)));
        reply(context, Component.empty());

        // LinkedHashMap has no index access, so the loop walks every setting and prints only those
        // whose position falls in [from, from + PAGE_SIZE).
        int from = (page - 1) * PAGE_SIZE;
        int i = 0;
        for (Field field : SETTINGS.values()) {
            if (i >= from && i < from + PAGE_SIZE) reply(context, settingLine(field));
            i++;
        }

        // The separator is added only when both Previous and Next links exist, that is, on a
        // middle page.
        MutableComponent navigation = Component.empty();
        if (page > 1) navigation.append(pageLink("« Previous", page - 1));
        if (page > 1 && page < pages) navigation.append(Component.literal("  |  ").withStyle(ChatFormatting.DARK_GRAY));
        if (page < pages) navigation.append(pageLink("Next »", page + 1));
        // The navigation row is skipped when there is only one page, since neither link would be
        // added.
        if (page > 1 || page < pages) {
            reply(context, Component.empty());
            reply(context, navigation);
        }
        return 1;
    }

    /**
     * Clicking runs the list command for the target page directly rather than putting it in the
     * chat box.
     */
    private static MutableComponent pageLink(String text, int page) {
        return Component.literal("[" + text + "]").withStyle(style -> style
                .withColor(ChatFormatting.GOLD)
                .withBold(true)
                .withClickEvent(new ClickEvent.RunCommand("/ihconfig list " + page))
                .withHoverEvent(new HoverEvent.ShowText(
                        Component.literal("Go to page " + page).withStyle(ChatFormatting.GRAY))));
    }

    /**
     * Shows the setting line, then its exact key, description and range. The key is printed
     * because find also accepts other casings of the name.
     */
    private static int get(CommandContext<FabricClientCommandSource> context, String name) {
        Field field = find(name);
        if (field == null) {
            error(context, "Unknown setting: " + name + ". Try /ihconfig list");
            return 0;
        }
        reply(context, settingLine(field));
        reply(context, Component.literal("  Key: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(field.getName())
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD)));
        reply(context, Component.literal("  ").append(description(field).copy().withStyle(ChatFormatting.GRAY)));
        String range = rangeHint(field);
        // rangeHint starts with a space so it can be appended to error text; trim removes it for
        // this standalone line.
        if (!range.isEmpty()) reply(context, Component.literal("  " + range.trim()).withStyle(ChatFormatting.DARK_GRAY));
        return 1;
    }

    /**
     * Parses the value before touching the field, so a parse error leaves the setting unchanged
     * and reports the message together with the allowed range.
     */
    private static int set(
            CommandContext<FabricClientCommandSource> context, String name, String value, Runnable save) {
        Field field = find(name);
        if (field == null) {
            error(context, "Unknown setting: " + name + ". Try /ihconfig list");
            return 0;
        }
        try {
            Object parsed = parse(field, value.trim());
            // The previous value is captured so a failing save can restore the in-memory setting
            // and leave memory matching what was last saved.
            Object previous = field.get(null);
            field.set(null, parsed);
            try {
                save.run();
            } catch (RuntimeException saveFailure) {
                field.set(null, previous);
                // The wrapped exception is caught by the outer catch below, so a save failure is
                // reported in chat instead of escaping the command.
                throw new IllegalStateException("Could not save the configuration", saveFailure);
            }
            reply(context, Component.literal("✔ Saved ").withStyle(ChatFormatting.GREEN).append(settingLine(field)));
            return 1;
        } catch (RuntimeException | IllegalAccessException exception) {
            error(context, "Invalid value for " + field.getName() + ": " + exception.getMessage() + rangeHint(field));
            return 0;
        }
    }

    /**
     * Writes the registered default for one setting without any range check and saves. A setting
     * with no entry in DEFAULTS is reported and left unchanged.
     */
    private static int resetOne(
            CommandContext<FabricClientCommandSource> context, String name, Runnable save) {
        Field field = find(name);
        if (field == null) {
            error(context, "Unknown setting: " + name + ". Try /ihconfig list");
            return 0;
        }
        Object defaultValue = DEFAULTS.get(field.getName());
        if (defaultValue == null) {
            error(context, "No registered default for " + field.getName());
            return 0;
        }
        try {
            Object previous = field.get(null);
            field.set(null, defaultValue);
            try {
                save.run();
            } catch (RuntimeException saveFailure) {
                field.set(null, previous);
                throw saveFailure;
            }
            reply(context, Component.literal("✔ Reset to default: ")
                    .withStyle(ChatFormatting.GREEN).append(settingLine(field)));
            return 1;
        } catch (IllegalAccessException | RuntimeException exception) {
            error(context, "Could not reset " + field.getName() + ": " + exception.getMessage());
            return 0;
        }
    }

    /**
     * Changes nothing; it only shows a clickable link that runs the confirm subcommand, so a full
     * reset needs a second deliberate step.
     */
    private static int resetAllPrompt(CommandContext<FabricClientCommandSource> context) {
        reply(context, Component.literal("Reset all Immersive Hotbar settings to defaults? ")
                .withStyle(ChatFormatting.YELLOW)
                .append(Component.literal("[Confirm Reset]").withStyle(style -> style
                        .withColor(ChatFormatting.RED)
                        .withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/ihconfig reset all confirm"))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.literal("Reset and save every setting"))))));
        return 1;
    }

    /**
     * Runs in two passes. The first pass checks that every setting has a default and snapshots the
     * current values; the second writes the defaults. Because of this, a missing default aborts
     * before any field is written.
     */
    private static int resetAll(CommandContext<FabricClientCommandSource> context, Runnable save) {
        Map<Field, Object> previous = new LinkedHashMap<>();
        try {
            for (Field field : SETTINGS.values()) {
                if (!DEFAULTS.containsKey(field.getName())) {
                    error(context, "Missing default for " + field.getName() + ". No settings changed.");
                    return 0;
                }
                previous.put(field, field.get(null));
            }
            for (Field field : SETTINGS.values()) {
                field.set(null, DEFAULTS.get(field.getName()));
            }
            // One save covers all settings. If it throws, the catch below restores every
            // snapshotted value, but only in memory; save is not called again.
            save.run();
            reply(context, Component.literal("✔ Reset all " + SETTINGS.size() + " settings to defaults.")
                    .withStyle(ChatFormatting.GREEN));
            return 1;
        } catch (IllegalAccessException | RuntimeException exception) {
            // Roll back every value that was captured before the failure
            for (Map.Entry<Field, Object> entry : previous.entrySet()) {
                try {
                    entry.getKey().set(null, entry.getValue());
                } catch (IllegalAccessException ignored) {
                }
            }
            error(context, "Could not reset all settings: " + exception.getMessage());
            return 0;
        }
    }

    /**
     * Converts the trimmed text to the field's type and throws IllegalArgumentException with a
     * short reason, which set shows to the player. Booleans, colors and enums are matched before
     * the numeric path, so only int and float fields reach the number parsing.
     */
    private static Object parse(Field field, String raw) {
        Class<?> type = field.getType();
        if (type == boolean.class) {
            // Only the exact words true or false in any casing are accepted; otherwise
            // parseBoolean would quietly turn any other text, such as "yes", into false.
            if (!raw.equalsIgnoreCase("true") && !raw.equalsIgnoreCase("false"))
                throw new IllegalArgumentException("expected true or false");
            return Boolean.parseBoolean(raw);
        }
        if (type == Color.class) {
            // The leading # is optional, and alpha comes last and defaults to 255. For example,
            // "#FF8000" gives (255, 128, 0, 255), and "ff800080" gives the same color with alpha
            // 128.
            String hex = raw.startsWith("#") ? raw.substring(1) : raw;
            if (!hex.matches("(?i)[0-9a-f]{6}([0-9a-f]{2})?"))
                throw new IllegalArgumentException("expected #RRGGBB or #RRGGBBAA");
            int red = Integer.parseInt(hex.substring(0, 2), 16);
            int green = Integer.parseInt(hex.substring(2, 4), 16);
            int blue = Integer.parseInt(hex.substring(4, 6), 16);
            int alpha = hex.length() == 8 ? Integer.parseInt(hex.substring(6, 8), 16) : 255;
            return new Color(red, green, blue, alpha);
        }
        if (type.isEnum()) {
            // Enum names are matched ignoring case; on a mismatch, the message lists the constants
            // in their toString form.
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(raw)) return constant;
            }
            throw new IllegalArgumentException("expected " + Arrays.toString(type.getEnumConstants()));
        }
        try {
            // Parsing through double lets one path handle both int and float fields. isFinite then
            // rejects the "NaN" and "Infinity" spellings that parseDouble accepts.
            double number = Double.parseDouble(raw);
            if (!Double.isFinite(number)) throw new IllegalArgumentException("number must be finite");
            double[] bounds = range(field.getName());
            // Bounds are inclusive and are checked before the type-specific conversion. For
            // example, hotbarScrollSpeed accepts 0.25 and 3.0, but rejects 3.01 with "expected
            // 0.25 to 3.0".
            if (bounds != null && (number < bounds[0] || number > bounds[1])) {
                throw new IllegalArgumentException("expected " + bounds[0] + " to " + bounds[1]);
            }
            if (type == int.class) {
                // Int settings must be whole numbers that fit in an int: "4.0" for glowTailStrips
                // becomes 4, while "2.5" is rejected.
                if (number != Math.rint(number) || number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("expected a whole number");
                }
                return (int) number;
            }
            if (type == float.class) {
                float value = (float) number;
                // A finite double can still overflow float, for example 1e39 becomes Infinity, so
                // this catches values on settings that have no range entry.
                if (!Float.isFinite(value)) throw new IllegalArgumentException("number is too large");
                return value;
            }
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("expected a number");
        }
        throw new IllegalArgumentException("unsupported setting type");
    }

    /**
     * Renders the value in the same text form parse accepts, so the click-to-edit suggestion goes
     * back through set unchanged. For example, the default selection color shows as "#FFFFFF7F",
     * with alpha always written last.
     */
    private static String currentValue(Field field) {
        try {
            Object value = field.get(null);
            if (value instanceof Color color) {
                return String.format("#%02X%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            }
            if (value instanceof Enum<?> constant) return constant.name();
            return String.valueOf(value);
        } catch (IllegalAccessException exception) {
            return "<unavailable>";
        }
    }

    /**
     * Returns "" when the setting has no bounds, otherwise a space-prefixed note such as " (range
     * 0.25-3.0)", built from double's toString of each bound.
     */
    private static String rangeHint(Field field) {
        double[] bounds = range(field.getName());
        return bounds == null ? "" : " (range " + bounds[0] + "-" + bounds[1] + ")";
    }

    /**
     * Inclusive numeric bounds per setting name, checked only by parse; reset writes DEFAULTS
     * values without this check. Names not listed return null, and numbers for them are limited
     * only by finiteness and the field's type.
     */
    private static double[] range(String name) {
        return switch (name) {
            case "hotbarScrollTiltIntensity" -> new double[]{0.0d, 18.0d};
            case "hotbarScrollSpeed" -> new double[]{0.25d, 3.0d};
            case "selectedItemSize", "nonSelectedItemSize" -> new double[]{0.0d, 3.0d};
            case "bouncyStiffness" -> new double[]{0.01d, 2.0d};
            case "bouncyDamping" -> new double[]{0.1d, 0.99d};
            case "animationIntensity" -> new double[]{0.0d, 2.0d};
            case "animationSpeed" -> new double[]{0.01d, 2.0d};
            case "shrinkAnimationSpeed" -> new double[]{0.1d, 30.0d};
            case "tooltipPopScale" -> new double[]{1.0d, 2.0d};
            case "tooltipAnimationSpeed" -> new double[]{1.0d, 20.0d};
            case "tooltipShrinkSpeed" -> new double[]{1.0d, 25.0d};
            case "tooltipMinimumFadeScale" -> new double[]{0.0d, 1.0d};
            case "tooltipYOffset" -> new double[]{40.0d, 300.0d};
            case "xpBarSpeed" -> new double[]{0.1d, 5.0d};
            case "durabilityGlowThreshold" -> new double[]{0.0d, 1.0d};
            case "xpGlowFadeSpeed" -> new double[]{0.02d, 0.4d};
            case "xpTextPulseScale" -> new double[]{1.0d, 3.0d};
            case "xpTextPulseSpeed" -> new double[]{0.1d, 5.0d};
            case "xpTextPulseReturnSpeed" -> new double[]{0.01d, 1.0d};
            case "xpLevelUpParticleAmount" -> new double[]{1.0d, 500.0d};
            case "xpBarPulseLines" -> new double[]{1.0d, 8.0d};
            case "xpLevelUpParticleSize" -> new double[]{1.0d, 8.0d};
            case "xpBarPulseSpeed" -> new double[]{0.01d, 1.0d};
            case "xpBarPulseSize" -> new double[]{0.0d, 32.0d};
            case "xpGlowBoostOnGain" -> new double[]{0.05d, 1.0d};
            case "glowTailPx" -> new double[]{0.0d, 60.0d};
            case "glowTailStrips" -> new double[]{1.0d, 16.0d};
            case "xpBarPulseLevels", "xpLevelUpParticleLevels" -> new double[]{1.0d, 30.0d};
            default -> null;
        };
    }

    /**
     * Builds one chat line of the form label = value. The label and the value share one tooltip
     * with the description, key, range and reset hint.
     */
    private static MutableComponent settingLine(Field field) {
        String value = currentValue(field);
        ChatFormatting valueColor;
        if (field.getType() == boolean.class) {
            // currentValue gives "true" or "false" for booleans, so parsing that string back
            // chooses green for on and red for off.
            valueColor = Boolean.parseBoolean(value) ? ChatFormatting.GREEN : ChatFormatting.RED;
        } else if (field.getType() == Color.class) {
            valueColor = ChatFormatting.LIGHT_PURPLE;
        } else if (field.getType().isEnum()) {
            valueColor = ChatFormatting.GOLD;
        } else {
            valueColor = ChatFormatting.AQUA;
        }

        MutableComponent tooltip = Component.empty()
                .append(label(field).copy().withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("\n"))
                .append(description(field).copy().withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n\nKey: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(field.getName()).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));
        String range = rangeHint(field);
        if (!range.isEmpty()) {
            tooltip.append(Component.literal("\n" + range.trim()).withStyle(ChatFormatting.DARK_GRAY));
        }
        tooltip.append(Component.literal("\nClick to edit").withStyle(ChatFormatting.GREEN))
                .append(Component.literal("\nReset: /ihconfig reset " + field.getName())
                        .withStyle(ChatFormatting.DARK_GRAY));

        // Clicking the label puts "/ihconfig set <key> " in the chat box ready for a new value.
        MutableComponent setting = label(field).copy().withStyle(style -> style
                .withColor(ChatFormatting.YELLOW)
                .withHoverEvent(new HoverEvent.ShowText(tooltip))
                .withClickEvent(new ClickEvent.SuggestCommand("/ihconfig set " + field.getName() + " ")));

        // Clicking the value instead pre-fills the current value, so small edits, such as changing
        // one hex pair of a color, need no retyping.
        return Component.empty()
                .append(setting)
                .append(Component.literal(" = ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(value).withStyle(valueColor).withStyle(style -> style
                        .withClickEvent(new ClickEvent.SuggestCommand("/ihconfig set " + field.getName() + " " + value))
                        .withHoverEvent(new HoverEvent.ShowText(tooltip))));
    }

    /**
     * Marks the message with a cross and red styling before it goes through reply, so errors and
     * normal output reach the same place.
     */
    private static void error(CommandContext<FabricClientCommandSource> context, String message) {
        reply(context, Component.literal("✘ " + message).withStyle(ChatFormatting.RED));
    }

    /**
     * Sends feedback only to the local client's chat; every message from this command goes through
     * here.
     */
    private static void reply(CommandContext<FabricClientCommandSource> context, Component message) {
        context.getSource().sendFeedback(message);
    }
}
