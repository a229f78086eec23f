// Stand-in for the game's player render state: adds the skin and whether the cape is shown.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public boolean showCape;
    public PlayerSkin skin;
}
