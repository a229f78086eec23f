/*
 * Drops a particle before the engine keeps it when ClientOptimizer asks to skip particles of its
 * class, which covers the crystal and anchor limits and the low-FPS limit.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.performance.ClientOptimizer;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public abstract class ParticleSkipMixin {
    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void sea$skipParticle(Particle particle, CallbackInfo ci) {
        if (ClientOptimizer.shouldSkipParticle(particle.getClass().getName())) ci.cancel();
    }
}
