/*
 * Passes on-screen text through NamePrivacy, so the local player's name is drawn as the alias. The
 * String and styled-sequence text forms are both rewritten; Component text reaches the latter.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.privacy.NamePrivacy;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(GuiGraphicsExtractor.class)
public abstract class NamePrivacyTextMixin {
    @ModifyVariable(method = "text(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)V",
            at = @At("HEAD"), argsOnly = true)
    private String sea$aliasString(String text) {
        return NamePrivacy.transform(text);
    }

    @ModifyVariable(method = "text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/util/FormattedCharSequence;IIIZ)V",
            at = @At("HEAD"), argsOnly = true)
    private FormattedCharSequence sea$aliasSequence(FormattedCharSequence text) {
        return NamePrivacy.transform(text);
    }
}
