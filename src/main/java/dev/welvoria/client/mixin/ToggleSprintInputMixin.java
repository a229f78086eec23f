/*
 * Lets ToggleSprintModule hold sprint. After the keyboard input has read the keys for this tick,
 * its key presses get sprint set whenever shouldSprint answers true for this input.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.module.modules.ToggleSprintModule;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class ToggleSprintInputMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void sea$holdSprint(CallbackInfo ci) {
        ClientInput input = (ClientInput) (Object) this;
        if (!ToggleSprintModule.shouldSprint(input)) return;
        Input keys = input.keyPresses;
        input.keyPresses = new Input(keys.forward(), keys.backward(), keys.left(), keys.right(),
                keys.jump(), keys.shift(), true);
    }
}
