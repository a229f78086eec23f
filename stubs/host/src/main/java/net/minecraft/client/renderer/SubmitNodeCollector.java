// Stand-in for the game's render submission queue: records every submitted model so it can be inspected.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public class SubmitNodeCollector {
    /** One submitted model, known by the texture it is drawn with. */
    public record Submission(Identifier texture) {}

    private final List<Submission> submissions = new ArrayList<>();

    /** The collector for a draw order: this one, as the stand-in keeps every order in submit order. */
    public SubmitNodeCollector order(int order) {
        return this;
    }

    /** @param crumblingOverlay block-breaking overlay, always null for entities here */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType renderType,
            int lightCoords, int overlayCoords, int outlineColor, Object crumblingOverlay) {
        submissions.add(new Submission(renderType.texture()));
    }

    /** Everything submitted so far, in submit order. */
    public List<Submission> submissions() {
        return Collections.unmodifiableList(submissions);
    }
}
