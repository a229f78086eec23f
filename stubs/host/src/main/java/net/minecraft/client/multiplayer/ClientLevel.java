// Stand-in for the client's world: its entities, scoreboard, particles and day clock.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    public final ParticleEngine particleEngine = new ParticleEngine();

    private final ClientPacketListener connection;
    private final Scoreboard scoreboard = new Scoreboard();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long clockTime;

    public ClientLevel(ClientPacketListener connection) {
        this.connection = connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    /** Null when no entity in this level has the id. */
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities.values());
    }

    /** Ticks since the start of day 0 (0 is 06:00, 6000 is noon). */
    public long getOverworldClockTime() {
        return clockTime;
    }

    /** Makes the particle of the type's class and hands it to the particle engine. */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    /**
     * One world tick: every entity but the local player (the client ticks that one itself) ticks,
     * removed entities are dropped, particles tick and the clock advances.
     */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!(entity instanceof LocalPlayer) && !entity.isRemoved()) entity.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
        particleEngine.tick();
        clockTime++;
    }
}
