// Stand-in for Minecraft's client: one player in an empty world, driven by typed lines instead of a window.
// It also stands in for Fabric API's hook that sends chat commands to the client command dispatcher.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final LocalPlayer player = new LocalPlayer();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public Screen screen;
    private final Window window = new Window(400, 240);
    private final Hud hud = new Hud(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final FabricClientCommandSource source = message -> System.out.println("[chat] " + message.getString());
    private int frames;
    private int pressedSlot = -1;
    private boolean dropPressed;
    private boolean dropWholeStack;
    private boolean swapPressed;

    public Minecraft() {
        instance = this;
        // Commands are registered once, at start-up, with null for the CommandBuildContext; Fabric
        // API registers them on joining a world and passes a context built from the game's
        // registries.
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Always the player here; in the game the camera can follow another entity, as in spectator
     * mode.
     */
    public Entity getCameraEntity() {
        return player;
    }

    public Window getWindow() {
        return window;
    }

    /** Runs the task at the start of the next frame. */
    public void schedule(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Reads typed lines until the input ends; README.md lists them. */
    public void run(BufferedReader input) throws IOException, InterruptedException {
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                handle(line.replace("\r", ""));
            } catch (RuntimeException exception) {
                System.out.println("[game] cannot do '" + line + "': " + exception);
            }
        }
    }

    private void handle(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        Inventory inventory = player.getInventory();
        switch (words[0]) {
            case "" -> {
            }
            case "tab" -> System.out.println("[tab] " + String.join(" ", commands.getCompletionSuggestions(
                    line.substring(line.indexOf("tab") + 4).replaceFirst("^/", ""), source).join().getList()));
            case "give" -> inventory.setItem(Integer.parseInt(words[1]), stack(words, 2));
            case "offhand" -> inventory.setItem(Inventory.SLOT_OFFHAND, stack(words, 1));
            case "scroll" -> mouseHandler.onScroll(Integer.parseInt(words[1]));
            case "select" -> {
                pressedSlot = Integer.parseInt(words[1]);
                handleKeybinds();
            }
            case "drop" -> {
                dropPressed = true;
                dropWholeStack = words.length > 1 && words[1].equals("all");
                handleKeybinds();
            }
            case "swap" -> {
                swapPressed = true;
                handleKeybinds();
            }
            case "frame" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int frame = 0; frame < count; frame++) {
                    if (frame > 0) {
                        Thread.sleep(words.length > 2 ? Long.parseLong(words[2]) : 16L);
                    }
                    renderFrame();
                }
            }
            default -> {
                if (line.startsWith("/")) {
                    try {
                        commands.execute(line.substring(1), source);
                    } catch (CommandSyntaxException exception) {
                        System.out.println("[chat] " + exception.getMessage());
                    }
                } else if (screen == null || !screen.handleLine(line.trim())) {
                    System.out.println("[game] unknown input: " + line);
                }
            }
        }
    }

    private static ItemStack stack(String[] words, int index) {
        return new ItemStack(Identifier.withDefaultNamespace(words[index]),
                words.length > index + 1 ? Integer.parseInt(words[index + 1]) : 1);
    }

    private void handleKeybinds() {
        Inventory inventory = player.getInventory();
        if (pressedSlot >= 0) {
            inventory.setSelectedSlot(pressedSlot);
        }
        // Swaps at once on the client; the game only asks the server, which swaps and sends the
        // slots back, and does nothing for a spectator.
        if (swapPressed) {
            ItemStack held = inventory.getItem(inventory.getSelectedSlot());
            inventory.setItem(inventory.getSelectedSlot(), player.getOffhandItem());
            inventory.setItem(Inventory.SLOT_OFFHAND, held);
        }
        if (dropPressed) {
            gameMode.dropItem(player, dropWholeStack);
        }
        pressedSlot = -1;
        swapPressed = dropPressed = false;
    }

    private void renderFrame() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        System.out.println("frame " + ++frames);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        // Draws either the HUD or the screen, with the mouse fixed at 0,0 and a partial tick of 1;
        // the game draws the HUD under an open screen too.
        if (screen == null) {
            hud.extractRenderState(graphics, DeltaTracker.ONE);
        } else {
            screen.render(graphics, 0, 0, 1.0F);
        }
    }
}
