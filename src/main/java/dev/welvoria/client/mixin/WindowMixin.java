/*
 * Applies to Window without adding fields, methods or injections.
 */
package dev.welvoria.client.mixin;

import com.mojang.blaze3d.platform.Window;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Window.class)
public abstract class WindowMixin {}
