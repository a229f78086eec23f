// Stand-in for the game's render submission queue: records every submitted model so it can be inspected.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /** One submitted model, with a copy of the pose at submit time. */
    public record Submission(int order, Model<?> model, Object state, Matrix4f pose, RenderType renderType,
            int lightCoords, int overlayCoords, int outlineColor) {
        public Identifier texture() {
            return renderType.texture();
        }
    }

    private final List<Submission> submissions;
    private final int order;

    public SubmitNodeCollector() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeCollector(List<Submission> submissions, int order) {
        this.submissions = submissions;
        this.order = order;
    }

    /** A collector for the given draw order that records into the same list. */
    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(submissions, order);
    }

    /** @param crumblingOverlay block-breaking overlay, always null for entities here */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType renderType,
            int lightCoords, int overlayCoords, int outlineColor, Object crumblingOverlay) {
        submissions.add(new Submission(order, model, state, new Matrix4f(pose.pose()), renderType,
                lightCoords, overlayCoords, outlineColor));
    }

    /** Everything submitted so far, in submit order. */
    public List<Submission> submissions() {
        return Collections.unmodifiableList(submissions);
    }
}
