// Stand-in for the game's render type: the texture a model is drawn with (the stand-in draws one way).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(Identifier texture) {}
