// Stand-in for the game's options screen: lists the video option values and returns on Done.
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options, boolean inGame) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xFF202020);
        graphics.text(font, title, (width - font.width(title)) / 2, 8, 0xFFFFFFFF, true);
        int y = 30;
        // Lists the video option values as plain text, where the game's options screen offers
        // buttons that open the settings sub-screens.
        for (OptionInstance<?> option : List.of(options.renderDistance(), options.simulationDistance(),
                options.framerateLimit(), options.enableVsync(), options.cloudStatus(),
                options.ambientOcclusion(), options.mipmapLevels(), options.entityShadows())) {
            graphics.text(font, option.toString(), width / 2 - 100, y, 0xFFE0E0E0, false);
            y += 11;
        }
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
