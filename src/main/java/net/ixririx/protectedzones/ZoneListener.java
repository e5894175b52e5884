/*
 * Enforces protected-zone rules by listening to Bukkit block, entity and player events and then
 * cancelling them or trimming them. Each handler looks up the zone at the location that matters
 * through getZone, which returns an Optional; where no zone is found the event is left alone. Most
 * handlers that involve a player exempt the zone's builders, its owner and its creator, and refuse
 * everyone else with the translated pz.unallowed message or a teleport-specific one. Rule checks
 * use one of two forms. Form A blocks when the zone disallows the attribute, or allows it while
 * Main.config does not permit that attribute. Form B blocks only when the zone disallows it and
 * the config permits it.
 */
package net.ixririx.protectedzones;

import static net.ixririx.protectedzones.Filer.getZone;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.function.BiFunction;

import net.ixririx.protectedzones.util.Translate;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Lectern;
import org.bukkit.block.data.type.Candle;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.event.player.PlayerTakeLecternBookEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Registered as a Bukkit Listener and holds no instance state. Each handler works only from its
 * event, the static predicates below, Main's static fields and the zone returned by getZone.
 */
public final class ZoneListener implements Listener {
    

    /**
     * Guava predicate that tests an entity type by identity against fixed constants. It also lists
     * SHULKER_BULLET, WITHER_SKULL and EVOKER_FANGS, so damage dealt directly by those entities
     * counts as monster damage in onAttack. Their spawns also fall under the MONSTERS rule in
     * onSpawn. Any type not listed returns false, including ENDER_DRAGON and WITHER, which are in
     * BOSSES.
     */
    public static final Predicate<EntityType> MONSTERS = (type) -> {
        if (type == EntityType.BLAZE ||
            type == EntityType.CAVE_SPIDER ||
            type == EntityType.CREEPER ||
            type == EntityType.DROWNED ||
            type == EntityType.ELDER_GUARDIAN ||
            type == EntityType.ENDERMAN ||
            type == EntityType.ENDERMITE ||
            type == EntityType.EVOKER ||
            type == EntityType.EVOKER_FANGS ||
            type == EntityType.GHAST ||
            type == EntityType.GIANT ||
            type == EntityType.GUARDIAN ||
            type == EntityType.HOGLIN ||
            type == EntityType.HUSK ||
            type == EntityType.ILLUSIONER ||
            type == EntityType.MAGMA_CUBE ||
            type == EntityType.PHANTOM ||
            type == EntityType.PIGLIN ||
            type == EntityType.PIGLIN_BRUTE ||
            type == EntityType.PILLAGER ||
            type == EntityType.RAVAGER ||
            type == EntityType.SHULKER ||
            type == EntityType.SHULKER_BULLET ||
            type == EntityType.SILVERFISH ||
            type == EntityType.SKELETON ||
            type == EntityType.SLIME ||
            type == EntityType.SPIDER ||
            type == EntityType.STRAY ||
            type == EntityType.VEX ||
            type == EntityType.VINDICATOR ||
            type == EntityType.WITCH ||
            type == EntityType.WITHER_SKELETON ||
            type == EntityType.WITHER_SKULL ||
            type == EntityType.ZOGLIN ||
            type == EntityType.ZOMBIE ||
            type == EntityType.ZOMBIE_VILLAGER ||
            type == EntityType.ZOMBIFIED_PIGLIN) {
            return true;
        }
        return false;
    };
    
    /**
     * Holds only ENDER_DRAGON and WITHER. onAttack tests it alongside MONSTERS, while onSpawn
     * gives it its own BOSSES attribute.
     */
    public static final Predicate<EntityType> BOSSES = (type) -> {
        if (type == EntityType.ENDER_DRAGON ||
            type == EntityType.WITHER) {
            return true;
        }
        return false;
    };
    
    /**
     * Covers the creature types whose spawns fall under the ANIMALS rule in onSpawn. LLAMA_SPIT is
     * included, so spit spawning inside a zone that blocks animals is cancelled as well.
     */
    public static final Predicate<EntityType> ANIMALS = (type) -> {
        if (type == EntityType.BAT ||
            type == EntityType.BEE ||
            type == EntityType.CAT ||
            type == EntityType.CHICKEN ||
            type == EntityType.COD ||
            type == EntityType.COW ||
            type == EntityType.DOLPHIN ||
            type == EntityType.DONKEY ||
            type == EntityType.FOX ||
            type == EntityType.HORSE ||
            type == EntityType.LLAMA ||
            type == EntityType.LLAMA_SPIT ||
            type == EntityType.MULE ||
            type == EntityType.MUSHROOM_COW ||
            type == EntityType.OCELOT ||
            type == EntityType.PANDA ||
            type == EntityType.PARROT ||
            type == EntityType.PIG ||
            type == EntityType.POLAR_BEAR ||
            type == EntityType.PUFFERFISH ||
            type == EntityType.RABBIT ||
            type == EntityType.SALMON ||
            type == EntityType.SHEEP ||
            type == EntityType.SQUID ||
            type == EntityType.STRIDER ||
            type == EntityType.TRADER_LLAMA ||
            type == EntityType.TROPICAL_FISH ||
            type == EntityType.TURTLE ||
            type == EntityType.WOLF ||
            type == EntityType.ZOMBIE_HORSE) {
            return true;
        }
        return false;
        
    };
    
    /**
     * Holds VILLAGER and IRON_GOLEM. It is checked only by onSpawn, under the VILLAGERS attribute.
     */
    public static final Predicate<EntityType> VILLAGERS = (type) -> {
        if (type == EntityType.VILLAGER ||
            type == EntityType.IRON_GOLEM) {
            return true;
        }
        return false;
    };
    
    /**
     * Lists the held-item materials that onInteract treats as a throw under the THROW attribute.
     * Both hands are tested, so a player holding SNOWBALL in the off hand and a sword in the main
     * hand still counts as throwing.
     */
    public static final Predicate<Material> THROWABLE = (m) -> {
        if (m == Material.EGG
            || m == Material.SNOWBALL
            || m == Material.ENDER_PEARL
            || m == Material.ENDER_EYE
            || m == Material.TRIDENT
            || m == Material.SPLASH_POTION
            || m == Material.LINGERING_POTION) {
            return true;
        }
        return false;
    };
    
    /**
     * Matches any material name containing DOOR, ignoring case, so OAK_DOOR, IRON_TRAPDOOR and
     * every other such name qualify.
     */
    public static final Predicate<Material> DOORS = (m) -> {
        return m.name().toLowerCase().contains("DOOR".toLowerCase());
    };
    
    /**
     * Blocks whose use onInteract guards under CONTAINER_INTERACTION: storage blocks and other
     * usable blocks such as cakes, bells, beacons and berry bushes. Name tests widen the fixed
     * list. Any name ending in _SHULKER_BOX counts (e.g. RED_SHULKER_BOX), as does any name ending
     * in ANVIL (ANVIL, CHIPPED_ANVIL, DAMAGED_ANVIL) or in CAMPFIRE (CAMPFIRE, SOUL_CAMPFIRE).
     */
    public static final Predicate<Material> CONTAINER = new Predicate<Material>() {
        
        @Override
        public boolean apply(Material m) {
            if (m == Material.FURNACE
                || m == Material.BLAST_FURNACE
                || m == Material.SMOKER) {
                return true;
            }
            if (m == Material.BARREL
                || m == Material.DISPENSER
                || m == Material.DROPPER
                || m == Material.HOPPER) {
                return true;
            }
            if (m == Material.CHEST
                || m == Material.TRAPPED_CHEST
                || m == Material.NOTE_BLOCK
                || m == Material.SHULKER_BOX
                || m.name().toLowerCase().endsWith("_SHULKER_BOX".toLowerCase())) {
                return true;
            }
            if (m == Material.CAKE
                || m == Material.CANDLE_CAKE
                || m == Material.BREWING_STAND
                || m == Material.JUKEBOX
                || m.name().toLowerCase().endsWith("ANVIL".toLowerCase())) {
                return true;
            }
            if (m.name().toLowerCase().endsWith("CAMPFIRE".toLowerCase())
                || m == Material.RESPAWN_ANCHOR
                || m == Material.DAYLIGHT_DETECTOR
                || m == Material.LIGHT) {
                return true;
            }
            if (m == Material.BEE_NEST
                || m == Material.BEEHIVE
                || m == Material.BEACON
                || m == Material.LODESTONE
                || m == Material.TURTLE_EGG
                || m == Material.DAYLIGHT_DETECTOR) {
                return true;
            }
            // Harvestable and decorative blocks also count here, so a right-click on
            // SWEET_BERRY_BUSH, CAVE_VINES or DRAGON_EGG in a guarded zone is refused to
            // non-members.
            if (m == Material.SWEET_BERRY_BUSH
                || m == Material.DRAGON_EGG
                || m == Material.BELL
                || m == Material.GLOW_BERRIES
                || m == Material.CAVE_VINES
                || m == Material.CAVE_VINES_PLANT) {
                return true;
            }
            return false;
        }
    };
    
    /**
     * Returns true when one argument is an axe and the other is a log-like block. Both orders are
     * tested, so callers need not know which argument is the tool. An axe is any name ending in
     * _AXE, which leaves out pickaxes because DIAMOND_PICKAXE ends in KAXE. A log-like block ends
     * in _HYPHAE, _STEM, _LOG or _WOOD. Example: (IRON_AXE, OAK_LOG) and (OAK_LOG, IRON_AXE) both
     * give true, while (IRON_AXE, OAK_PLANKS) gives false.
     */
    public static final BiFunction<Material, Material, Boolean> WOOD_CHECKER = (m1, m2) -> {
        if (m1.name().toLowerCase().endsWith("_AXE".toLowerCase())
            && (m2.name().toLowerCase().endsWith("_HYPHAE".toLowerCase()) 
                    || m2.name().toLowerCase().endsWith("_STEM".toLowerCase())
                    || m2.name().toLowerCase().endsWith("_LOG".toLowerCase())
                    || m2.name().toLowerCase().endsWith("_WOOD".toLowerCase()))) {
            return true;
        }
        // Repeats the first test with the arguments swapped.
        if (m2.name().toLowerCase().endsWith("_AXE".toLowerCase())
                && (m1.name().toLowerCase().endsWith("_HYPHAE".toLowerCase()) 
                        || m1.name().toLowerCase().endsWith("_STEM".toLowerCase()) 
                        || m1.name().toLowerCase().endsWith("_LOG".toLowerCase()) 
                        || m1.name().toLowerCase().endsWith("_WOOD".toLowerCase()))) {
                return true;
            }
        return false;
    };
    
    /**
     * Matches any material name ending in _BED, e.g. RED_BED.
     */
    public static final Predicate<Material> BEDS = (m) -> {
        return m.name().toLowerCase().endsWith("_BED".toLowerCase());
    };
    
    /**
     * Matches the empty FLOWER_POT and every POTTED_ variant, such as POTTED_POPPY. onInteract
     * guards these under CONTAINER_INTERACTION together with CONTAINER.
     */
    public static final Predicate<Material> FLOWER_POTS = (m) -> {
        return m == Material.FLOWER_POT || m.name().toLowerCase().startsWith("POTTED_".toLowerCase());
    };
    
    /**
     * Tells operators about a newer release when they join. Nothing happens when Main.VERSION is
     * null or the player is not an operator.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        final Player p = event.getPlayer();
        if (Main.VERSION != null) {
            if (p.isOp()) {
                // getUpdateVersion yields an Optional. The filter keeps it only when both versions
                // are valid and compareTo is negative, which means the running version orders
                // before the offered update. The message then names the plugin and the update's
                // version string.
                Main.getUpdateVersion().filter(update -> {
                    final Version v = Main.VERSION;
                    if (!v.isInvalid() && !update.isInvalid() && v.compareTo(update) <= -1) return true;
                    return false;
                }).ifPresent(update -> p.sendMessage(Main.prefix + ChatColor.GREEN + Translate.translate("pz.update_available",ChatColor.ITALIC + "Protected Zones" + ChatColor.GREEN,update.toString())));
            }
        }
    }
    
    /*
     * Protected Zone protection methods
     */
    
    @EventHandler
    public void onGrow(BlockGrowEvent event) {
        // Checks growth from the growing block to the position that will receive the new state,
        // and the zone at each end decides. GROW_OUT applies to the source zone and GROW_IN to the
        // target zone, both in form B.
        final Block src = event.getBlock();
        final BlockState trg = event.getNewState();
        // orElse(null) turns each Optional into a nullable value, so the four combinations of
        // zoned and unzoned ends can be tested directly below.
        final Zone srcZone = getZone(src.getLocation()).orElse(null), trgZone = getZone(trg.getLocation()).orElse(null);
        // Neither end lies in a zone, so growth is untouched.
        if (srcZone == null && trgZone == null) return;
        // Growth from inside a zone to outside is refused only by the source zone's GROW_OUT.
        if (srcZone != null && trgZone == null) {
            if (srcZone.isDisallowed(Attribute.GROW_OUT) && Main.config.isAttributeAllowed(Attribute.GROW_OUT)) {
                event.setCancelled(true);
                return;
            }
        } else if (srcZone == null && trgZone != null) {
            if (trgZone.isDisallowed(Attribute.GROW_IN) && Main.config.isAttributeAllowed(Attribute.GROW_IN)) {
                event.setCancelled(true);
                return;
            }
        } else if (srcZone != null && trgZone != null) {
            // Both ends are in zones with the same name, compared ignoring case, so growth within
            // one zone is not restricted by this handler.
            if (srcZone.getName().equalsIgnoreCase(trgZone.getName())) return;
            // The zones differ, so both tests run and either the source refusing GROW_OUT or the
            // target refusing GROW_IN cancels. Setting cancelled a second time changes nothing.
            if (srcZone.isDisallowed(Attribute.GROW_OUT) && Main.config.isAttributeAllowed(Attribute.GROW_OUT)) {
                event.setCancelled(true);
            }
            if (trgZone.isDisallowed(Attribute.GROW_IN) && Main.config.isAttributeAllowed(Attribute.GROW_IN)) {
                event.setCancelled(true);
            }
        }
    }
    
    @EventHandler
    public void onFromTo(BlockFromToEvent event) {
        // Checks a block moving into a neighbouring space. Only WATER, LAVA and DRAGON_EGG sources
        // are examined, so any other source type passes. Fluids use FLUID_FLOW_OUT on the source
        // zone and FLUID_FLOW_IN on the target zone. A dragon egg uses TELEPORT on whichever zoned
        // end it leaves or enters. Every test is form B.
        final Block src = event.getBlock(), trg = event.getToBlock();
        final Zone srcZone = getZone(src.getLocation()).orElse(null), trgZone = getZone(trg.getLocation()).orElse(null);
        if (srcZone == null && trgZone == null) return;
        // Leaving a zone: only the source zone's outward rules apply.
        if (srcZone != null && trgZone == null) {
            if (src.getType() == Material.WATER
                    || src.getType() == Material.LAVA) {
                if (srcZone.isDisallowed(Attribute.FLUID_FLOW_OUT) && Main.config.isAttributeAllowed(Attribute.FLUID_FLOW_OUT)) {
                    event.setCancelled(true);
                }
            } else if (src.getType() == Material.DRAGON_EGG) {
                if (srcZone.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                    event.setCancelled(true);
                }
            }
            
        } else if (srcZone == null && trgZone != null) {
            if (src.getType() == Material.WATER
                    || src.getType() == Material.LAVA) {
                if (trgZone.isDisallowed(Attribute.FLUID_FLOW_IN) && Main.config.isAttributeAllowed(Attribute.FLUID_FLOW_IN)) {
                    event.setCancelled(true);
                }
            } else if (src.getType() == Material.DRAGON_EGG) {
                if (trgZone.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                    event.setCancelled(true);
                }
            }
            
        } else if (srcZone != null && trgZone != null) {
            // Zones with the same name at both ends leave movement within one zone alone.
            // Otherwise the source-side and target-side tests below both run, and either one can
            // cancel.
            if (srcZone.getName().equalsIgnoreCase(trgZone.getName())) return;
            if (src.getType() == Material.WATER
                    || src.getType() == Material.LAVA) {
                if (srcZone.isDisallowed(Attribute.FLUID_FLOW_OUT) && Main.config.isAttributeAllowed(Attribute.FLUID_FLOW_OUT)) {
                    event.setCancelled(true);
                }
            } else if (src.getType() == Material.DRAGON_EGG) {
                if (srcZone.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                    event.setCancelled(true);
                }
            }
            
            // Target-side test for the cross-zone case, run after the source-side test whatever
            // that test decided.
            if (src.getType() == Material.WATER
                    || src.getType() == Material.LAVA) {
                if (trgZone.isDisallowed(Attribute.FLUID_FLOW_IN) && Main.config.isAttributeAllowed(Attribute.FLUID_FLOW_IN)) {
                    event.setCancelled(true);
                }
            } else if (src.getType() == Material.DRAGON_EGG) {
                if (trgZone.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onSpread(BlockSpreadEvent event) {
        final Block src = event.getBlock();
        final BlockState trg = event.getNewState();
        // Spreading to a neighbouring block applies the same GROW_OUT and GROW_IN rules as onGrow,
        // from the spreading block to the position of the new state.
        final Zone srcZone = getZone(src.getLocation()).orElse(null), trgZone = getZone(trg.getLocation()).orElse(null);
        if (srcZone == null && trgZone == null) return;
        if (srcZone != null && trgZone == null) {
            if (srcZone.isDisallowed(Attribute.GROW_OUT) && Main.config.isAttributeAllowed(Attribute.GROW_OUT)) {
                event.setCancelled(true);
                return;
            }
        } else if (srcZone == null && trgZone != null) {
            if (trgZone.isDisallowed(Attribute.GROW_IN) && Main.config.isAttributeAllowed(Attribute.GROW_IN)) {
                event.setCancelled(true);
                return;
            }
        } else if (srcZone != null && trgZone != null) {
            // Spread within one zone, matched by name ignoring case, is never checked here. Across
            // two zones, both tests below can cancel.
            if (srcZone.getName().equalsIgnoreCase(trgZone.getName())) return;
            if (srcZone.isDisallowed(Attribute.GROW_OUT) && Main.config.isAttributeAllowed(Attribute.GROW_OUT)) {
                event.setCancelled(true);
            }
            if (trgZone.isDisallowed(Attribute.GROW_IN) && Main.config.isAttributeAllowed(Attribute.GROW_IN)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onLecternBookTake(PlayerTakeLecternBookEvent event) {
        // Blocks taking a book from a lectern inside a zone under form A of CONTAINER_INTERACTION.
        // Builders, the owner and the creator are exempt.
        final Player p = event.getPlayer();
        final Lectern l = event.getLectern();
        // A missing lectern gives no location to check, so the event is left alone.
        if (l == null) return;
        getZone(l.getLocation()).ifPresent(zone -> {
            if ((zone.isDisallowed(Attribute.CONTAINER_INTERACTION) 
                    || (zone.isAllowed(Attribute.CONTAINER_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.CONTAINER_INTERACTION)))
                        && !(p.getUniqueId().equals(zone.getCreatorId()) || p.getUniqueId().equals(zone.getOwnerId()) || zone.isBuilder(p))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });
    }
    
    @EventHandler
    public void onFishing(PlayerFishEvent event) {
        // The zone is taken from the hook's position, not the player's, so casting into a zone
        // from outside it is judged by that zone.
        final Player p = event.getPlayer();
        final FishHook hook = event.getHook();
        getZone(hook.getLocation()).ifPresent(zone -> {
            // Two cases cancel for non-members. The first is catching an entity while
            // ENTITY_INTERACTION or PLAYERS_ATTACK_MONSTERS restricts in form A; this applies to
            // any caught entity, monster or not. The second is casting (state FISHING) while the
            // zone disallows THROW, with no config lookup. Other states, e.g. CAUGHT_FISH, pass.
            if (((event.getState() == PlayerFishEvent.State.CAUGHT_ENTITY 
                    && (zone.isDisallowed(Attribute.ENTITY_INTERACTION)
                            || (zone.isAllowed(Attribute.ENTITY_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.ENTITY_INTERACTION))
                            || zone.isDisallowed(Attribute.PLAYERS_ATTACK_MONSTERS)
                            || (zone.isAllowed(Attribute.PLAYERS_ATTACK_MONSTERS) && !Main.config.isAttributeAllowed(Attribute.PLAYERS_ATTACK_MONSTERS))))
                    || (event.getState() == PlayerFishEvent.State.FISHING && zone.isDisallowed(Attribute.THROW)))
                            && !(p.getUniqueId().equals(zone.getCreatorId()) || p.getUniqueId().equals(zone.getOwnerId()) || zone.isBuilder(p))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });

    }
    
    @EventHandler
    public void onPistonPush(BlockPistonExtendEvent event) {
        // Cancels any push that would carry blocks across a zone boundary, with no attribute and
        // no member exemption. The piston block is first compared with the block directly in front
        // of it. Each block in getBlocks is then compared with the position one step further along
        // the push direction.
        final Location source = event.getBlock().getLocation();
        final BlockFace dir = event.getDirection();
        final List<Block> blocks = event.getBlocks();
        final Zone zone, frontZone;
        zone = getZone(source).orElse(null);
        // Finds the neighbour in the push direction. BlockFace offsets are -1, 0 or 1 on each
        // axis, so a piston at (10, 64, 5) pushing EAST checks (11, 64, 5).
        frontZone = getZone(new Location(
                source.getWorld(), 
                source.getBlockX() + dir.getModX(), 
                source.getBlockY() + dir.getModY(), 
                source.getBlockZ() + dir.getModZ())).orElse(null);
        // Exactly one of the two positions is zoned, so the push would cross a boundary.
        if ((zone != null && frontZone == null) || (zone == null && frontZone != null)) {
            event.setCancelled(true);
            return;
        }
        else if (zone != null && frontZone != null) {
            // Two zones are compared with equals here, not by name as in the growth and flow
            // handlers.
            if (!zone.equals(frontZone)) {
                event.setCancelled(true);
                return;
            }
        }
        // An empty block list skips the loop, so when nothing is moved the check above alone
        // decides.
        for (Block b : blocks) {
            final Location loc = b.getLocation();
            Zone blockZone = getZone(loc).orElse(null), nextZone = getZone(new Location(
                    loc.getWorld(), 
                    loc.getBlockX() + dir.getModX(), 
                    loc.getBlockY() + dir.getModY(), 
                    loc.getBlockZ() + dir.getModZ())).orElse(null);
            // Applies the same boundary test to each moved block. The first crossing cancels and
            // ends the scan. A block with no zone on either side passes to the next block.
            if ((blockZone != null && nextZone == null) || (blockZone == null && nextZone != null)) {
                event.setCancelled(true);
                return;
            }
            else if (blockZone != null && nextZone != null) {
                if (blockZone.equals(nextZone)) continue;
                else {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onPistonPull(BlockPistonRetractEvent event) {
        // Mirrors onPistonPush for retraction. It uses the direction the event reports for the
        // piston and for each block in getBlocks, and any boundary crossing or change of zone
        // cancels the retraction.
        final Location source = event.getBlock().getLocation();
        final BlockFace dir = event.getDirection();
        final List<Block> blocks = event.getBlocks();
        final Zone zone, frontZone;
        zone = getZone(source).orElse(null);
        frontZone = getZone(new Location(
                source.getWorld(), 
                source.getBlockX() + dir.getModX(), 
                source.getBlockY() + dir.getModY(), 
                source.getBlockZ() + dir.getModZ())).orElse(null);
        // One side is zoned and the other is not, so the retraction is refused before any block is
        // examined.
        if ((zone != null && frontZone == null) || (zone == null && frontZone != null)) {
            event.setCancelled(true);
            return;
        }
        else if (zone != null && frontZone != null) {
            if (!zone.equals(frontZone)) {
                event.setCancelled(true);
                return;
            }
        }
        // Runs the same per-block scan as onPistonPush. Blocks unzoned at both positions are
        // skipped, and the same zone at both positions continues the scan.
        for (Block b : blocks) {
            final Location loc = b.getLocation();
            Zone blockZone = getZone(loc).orElse(null), nextZone = getZone(new Location(
                    loc.getWorld(), 
                    loc.getBlockX() + dir.getModX(), 
                    loc.getBlockY() + dir.getModY(), 
                    loc.getBlockZ() + dir.getModZ())).orElse(null);
            if ((blockZone != null && nextZone == null) || (blockZone == null && nextZone != null)) {
                event.setCancelled(true);
                return;
            }
            else if (blockZone != null && nextZone != null) {
                if (blockZone.equals(nextZone)) continue;
                else {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onHangingBreak(HangingBreakByEntityEvent event) {
        // Protects hanging entities inside a zone. A player remover is allowed only as a builder,
        // the owner or the creator. Any non-player remover is cancelled outright, and no attribute
        // is consulted.
        final Entity e, remover = event.getRemover();
        e = event.getEntity();
        // Without both the hanging entity and its remover there is nothing to judge, so the event
        // passes.
        if (e == null || remover == null) return;
        getZone(e.getLocation()).ifPresent(zone -> {
            if (remover instanceof Player) {
                final Player p = (Player)remover;
                if (!(zone.isBuilder(p) || p.getUniqueId().equals(zone.getOwnerId())
                        || p.getUniqueId().equals(zone.getCreatorId()))) {
                    p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                    event.setCancelled(true);
                }
            } else {
                event.setCancelled(true);
            }
        });
        
    }
    
    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        // The zone at the exploding entity's position decides, using form A of EXPLOSIONS.
        // Clearing blockList keeps the explosion but removes every block from its list, including
        // blocks lying outside that zone. The zones at the blocks' own positions are not
        // consulted.
        getZone(event.getEntity().getLocation())
        .filter(zone -> zone.isDisallowed(Attribute.EXPLOSIONS) || (zone.isAllowed(Attribute.EXPLOSIONS) && !Main.config.isAttributeAllowed(Attribute.EXPLOSIONS)))
        .ifPresent(zone -> {event.blockList().clear();});
    
    }

    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event) {
        // Only the target's position selects the zone. Damage between two players inside a zone is
        // always cancelled, with no message and no exemption. Damage to a player from a MONSTERS
        // or BOSSES entity is cancelled under form A of MONSTERS_ATTACK_PLAYERS. Damage from any
        // other non-player entity passes. The attacker is tested by its own type as the event
        // reports it.
        final Entity attacker = event.getDamager(), target = event.getEntity();
        getZone(target.getLocation()).ifPresent(zone -> {
            if (target instanceof Player) {
                if (attacker instanceof Player) {
                    event.setCancelled(true);
                    return;
                } else {
                    if (MONSTERS.apply(attacker.getType()) || BOSSES.apply(attacker.getType())) {
                        if (zone.isDisallowed(Attribute.MONSTERS_ATTACK_PLAYERS)
                                || (zone.isAllowed(Attribute.MONSTERS_ATTACK_PLAYERS) && !Main.config.isAttributeAllowed(Attribute.MONSTERS_ATTACK_PLAYERS))) {
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            } else {
                // Handles a player hitting a non-player. Monsters and bosses are first checked
                // under PLAYERS_ATTACK_MONSTERS. If that does not cancel, every non-player target,
                // monsters included, is then checked under ENTITY_INTERACTION. Both checks use
                // form A and exempt builders, the owner and the creator. Damage between two
                // non-players is not checked.
                if (attacker instanceof Player && !(target instanceof Player)) {
                    final Player p = (Player)attacker;
                    if (MONSTERS.apply(target.getType()) || BOSSES.apply(target.getType())) {
                        if (zone.isDisallowed(Attribute.PLAYERS_ATTACK_MONSTERS) 
                                || (zone.isAllowed(Attribute.PLAYERS_ATTACK_MONSTERS) && !Main.config.isAttributeAllowed(Attribute.PLAYERS_ATTACK_MONSTERS))) {
                            if (!(zone.isBuilder(p) || p.getUniqueId().equals(zone.getOwnerId())
                                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                    // Reached for any non-player target, including a monster a member was allowed
                    // to hit above. A member passes here as well.
                    if (zone.isDisallowed(Attribute.ENTITY_INTERACTION) 
                            || (zone.isAllowed(Attribute.ENTITY_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.ENTITY_INTERACTION))) {
                        if (!(zone.isBuilder(p) || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            }
        });
        
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        // Right-clicking an entity inside a zone, judged by the entity's position, is refused to
        // non-members under form A of ENTITY_INTERACTION.
        final Player causer = event.getPlayer();
        final Entity clicked = event.getRightClicked();
        getZone(clicked.getLocation()).ifPresent(zone -> {
            if ((zone.isDisallowed(Attribute.ENTITY_INTERACTION) || (zone.isAllowed(Attribute.ENTITY_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.ENTITY_INTERACTION)))
                    && !(zone.isBuilder(causer) || causer.getUniqueId().equals(zone.getOwnerId()) || causer.getUniqueId().equals(zone.getCreatorId()))) {
                causer.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });
        
    }
    
    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        // Looks up zones at both ends of the teleport. A move within one zone, compared with
        // equals, is not checked. Leaving a zone that restricts TELEPORT sends
        // pz.no_teleport.current, and entering one sends pz.no_teleport.target. Both tests use
        // form B and exempt builders, the owner and the creator. When both zones refuse, the
        // player receives both messages.
        final Player p = event.getPlayer();
        final Zone to = getZone(event.getTo()).orElse(null), from = getZone(event.getFrom()).orElse(null);
        if (to != null && from != null) {
            if (!to.equals(from)) {
                if (from.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                    if (!(from.isBuilder(p)
                            || p.getUniqueId().equals(from.getOwnerId())
                            || p.getUniqueId().equals(from.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.no_teleport.current"));
                        event.setCancelled(true);
                    }
                }
                if (to.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                    if (!(to.isBuilder(p)
                            || p.getUniqueId().equals(to.getOwnerId())
                            || p.getUniqueId().equals(to.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.no_teleport.target"));
                        event.setCancelled(true);
                    }
                }
            }
        } else if (to == null && from != null) {
            if (from.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                if (!(from.isBuilder(p)
                        || p.getUniqueId().equals(from.getOwnerId())
                        || p.getUniqueId().equals(from.getCreatorId()))) {
                    p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.no_teleport.current"));
                    event.setCancelled(true);
                }
            }
        } else if (to != null && from == null) {
            if (to.isDisallowed(Attribute.TELEPORT) && Main.config.isAttributeAllowed(Attribute.TELEPORT)) {
                if (!(to.isBuilder(p)
                        || p.getUniqueId().equals(to.getOwnerId())
                        || p.getUniqueId().equals(to.getCreatorId()))) {
                    p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.no_teleport.target"));
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        // Breaking a block in a zone needs membership as a builder, the owner or the creator. No
        // attribute or config value opens it to anyone else.
        final Player p = event.getPlayer();
        final Location loc = event.getBlock().getLocation();
        getZone(loc).ifPresent(zone -> {
            if (!(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });
    }
    
    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Uses the same membership rule as onBreak, keyed on the placed block's position.
        final Player p = event.getPlayer();
        final Location loc = event.getBlock().getLocation();
        getZone(loc).ifPresent(zone -> {
            if (!(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Events already cancelled before this handler runs are left as they are, and none of the
        // checks below run for them.
        if (event.isCancelled()) return;
        final Player p = event.getPlayer();
        // Reads both hands once for the throw test; the later block checks read the inventory
        // again.
        final ItemStack main = p.getInventory().getItemInMainHand(), off = p.getInventory().getItemInOffHand();
        // Throws are judged by the player's own position, not the clicked block, so this test runs
        // whether or not a block was clicked.
        if (THROWABLE.apply(main.getType()) || THROWABLE.apply(off.getType())) {
            getZone(p.getLocation()).ifPresent(zone -> {
                // Because && binds tighter than ||, the early return reads as (zone does not
                // disallow THROW and (zone does not allow it or the config permits it)) or the
                // player is a builder, the owner or the creator. That is the negation of form A
                // combined with the member exemption. A cancel here does not end the method; the
                // block checks below still run and may send a second message.
                if (!zone.isDisallowed(Attribute.THROW)
                        && (!zone.isAllowed(Attribute.THROW) || Main.config.isAttributeAllowed(Attribute.THROW))
                        || zone.isBuilder(p)
                        || p.getUniqueId().equals(zone.getOwnerId())
                        || p.getUniqueId().equals(zone.getCreatorId())) return;
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            });
        }
        // The remaining checks all concern the clicked block, so interactions without one stop
        // here.
        if (event.getClickedBlock() == null) return;
        getZone(event.getClickedBlock().getLocation()).ifPresent(zone -> {
            // Every block rule below sits inside this try. Any Throwable they raise, such as a
            // failed cast to Candle, goes to the catch, which refuses non-members. Each rule
            // returns from the lambda after its first cancel, so this section sends at most one
            // message.
            try {
                // Doors, trapdoors and other names containing DOOR are guarded by form A of
                // INTERACTION. Membership is tested inside, so a member falls through to the rules
                // below instead of returning.
                if (DOORS.apply(event.getClickedBlock().getType())
                        && (zone.isDisallowed(Attribute.INTERACTION) || (zone.isAllowed(Attribute.INTERACTION) && !Main.config.isAttributeAllowed(Attribute.INTERACTION)))) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
    
                // Entered only for container, flower pot and powder snow blocks, and only under the
                // CONTAINER_INTERACTION rule; the powder snow and bucket checks inside share this
                // gate.
                if ((zone.isDisallowed(Attribute.CONTAINER_INTERACTION) || (zone.isAllowed(Attribute.CONTAINER_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.CONTAINER_INTERACTION)))
                        && (CONTAINER.apply(event.getClickedBlock().getType()) || FLOWER_POTS.apply(event.getClickedBlock().getType())
                                || event.getClickedBlock().getType() == Material.POWDER_SNOW_CAULDRON || event.getClickedBlock().getType() == Material.POWDER_SNOW)) {
                    // Holding a powder snow bucket in either hand while clicking any block this
                    // gate admits is refused to non-members.
                    if (p.getInventory().getItemInOffHand().getType() == Material.POWDER_SNOW_BUCKET
                            || p.getInventory().getItemInMainHand().getType() == Material.POWDER_SNOW_BUCKET) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                    // An empty BUCKET is refused on a powder snow cauldron here, and on a powder
                    // snow block in the next test.
                    if (p.getInventory().getItemInOffHand().getType() == Material.BUCKET
                            || p.getInventory().getItemInMainHand().getType() == Material.BUCKET) {
                        if (event.getClickedBlock().getType() == Material.POWDER_SNOW_CAULDRON) {
                            if (!(zone.isBuilder(p)
                                    || p.getUniqueId().equals(zone.getOwnerId())
                                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                    if (p.getInventory().getItemInOffHand().getType() == Material.BUCKET
                            || p.getInventory().getItemInMainHand().getType() == Material.BUCKET) {
                        if (event.getClickedBlock().getType() == Material.POWDER_SNOW) {
                            if (!(zone.isBuilder(p)
                                    || p.getUniqueId().equals(zone.getOwnerId())
                                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                    // The last case inside the gate: container and flower pot blocks are refused
                    // to non-members whatever they hold. A powder snow block clicked with any
                    // other item reaches this point and passes the gate.
                    final Material m = event.getClickedBlock().getType();
                    if (CONTAINER.apply(m) || FLOWER_POTS.apply(m)) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
    
                // From here to the catch, no rule reads a zone attribute; each one refuses
                // non-members in any zone. A shovel in either hand, matched by the _SHOVEL suffix,
                // is refused on DIRT, GRASS_BLOCK, COARSE_DIRT or ROOTED_DIRT. The click action is
                // not tested, so left and right clicks both count.
                if (p.getInventory().getItemInOffHand().getType().name().toLowerCase().endsWith("_SHOVEL".toLowerCase())
                        || p.getInventory().getItemInMainHand().getType().name().toLowerCase().endsWith("_SHOVEL".toLowerCase())) {
                    if (event.getClickedBlock().getType() == Material.DIRT
                            || event.getClickedBlock().getType() == Material.GRASS_BLOCK
                            || event.getClickedBlock().getType() == Material.COARSE_DIRT
                            || event.getClickedBlock().getType() == Material.ROOTED_DIRT) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
                // Hoes are matched by the _HOE suffix, e.g. STONE_HOE, and are checked against the
                // same four dirt blocks.
                if (p.getInventory().getItemInOffHand().getType().name().toLowerCase().endsWith("_HOE".toLowerCase())
                        || p.getInventory().getItemInMainHand().getType().name().toLowerCase().endsWith("_HOE".toLowerCase())) {
                    if (event.getClickedBlock().getType() == Material.DIRT
                            || event.getClickedBlock().getType() == Material.GRASS_BLOCK
                            || event.getClickedBlock().getType() == Material.COARSE_DIRT
                            || event.getClickedBlock().getType() == Material.ROOTED_DIRT) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }    
                }            

                // Bone meal held in either hand is refused on any clicked block in a zone.
                if (p.getInventory().getItemInOffHand().getType() == Material.BONE_MEAL
                        || p.getInventory().getItemInMainHand().getType() == Material.BONE_MEAL) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
                // An ENDER_EYE used on an END_PORTAL block is refused to non-members.
                if (event.getClickedBlock().getType() == Material.END_PORTAL) {
                    if (p.getInventory().getItemInOffHand().getType() == Material.ENDER_EYE
                            || p.getInventory().getItemInMainHand().getType() == Material.ENDER_EYE) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
    
                // Holding an ITEM_FRAME while clicking any block in the zone is refused, whatever
                // face was clicked.
                if (p.getInventory().getItemInOffHand().getType() == Material.ITEM_FRAME
                        || p.getInventory().getItemInMainHand().getType() == Material.ITEM_FRAME) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
                // Glow berries count only when the underside of a block is clicked
                // (BlockFace.DOWN).
                if (event.getBlockFace() == BlockFace.DOWN) {
                    if (p.getInventory().getItemInOffHand().getType() == Material.GLOW_BERRIES
                            || p.getInventory().getItemInMainHand().getType() == Material.GLOW_BERRIES) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }

                // A GLOW_ITEM_FRAME in either hand is refused on any block, like the plain item
                // frame above.
                if (p.getInventory().getItemInOffHand().getType() == Material.GLOW_ITEM_FRAME
                        || p.getInventory().getItemInMainHand().getType() == Material.GLOW_ITEM_FRAME) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
    
                // An axe on any block whose name starts with WAXED_, e.g. WAXED_CUT_COPPER, is
                // refused. The upper-case comparisons match without regard to case, like the
                // lower-case ones above, and the _AXE suffix again leaves out pickaxes.
                if (p.getInventory().getItemInOffHand().getType().name().toUpperCase().endsWith("_AXE".toUpperCase())
                        || p.getInventory().getItemInMainHand().getType().name().toUpperCase().endsWith("_AXE".toUpperCase())) {
                    if (event.getClickedBlock().getType().name().toUpperCase().startsWith("WAXED_".toUpperCase())) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
                // Honeycomb is refused on any block whose name contains COPPER, except COPPER_ORE
                // and DEEPSLATE_COPPER_ORE. For example, CUT_COPPER is caught and COPPER_ORE
                // passes.
                if ((p.getInventory().getItemInOffHand().getType() == Material.HONEYCOMB
                        || p.getInventory().getItemInMainHand().getType() == Material.HONEYCOMB)
                        && (event.getClickedBlock().getType().name().toUpperCase().contains("COPPER".toUpperCase()) && event.getClickedBlock().getType() != Material.COPPER_ORE && event.getClickedBlock().getType() != Material.DEEPSLATE_COPPER_ORE)) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
                // An axolotl bucket in either hand is refused on any block.
                if (p.getInventory().getItemInOffHand().getType() == Material.AXOLOTL_BUCKET
                        || p.getInventory().getItemInMainHand().getType() == Material.AXOLOTL_BUCKET) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
    
                // Catches any other filled bucket: names ending in _BUCKET except BUCKET itself
                // and MILK_BUCKET, e.g. WATER_BUCKET or LAVA_BUCKET. Each hand is tested on its
                // own, so an empty bucket in one hand and a lava bucket in the other still
                // matches.
                if ((p.getInventory().getItemInOffHand().getType().name().toUpperCase().endsWith("_BUCKET".toUpperCase()) 
                        && p.getInventory().getItemInOffHand().getType() != Material.BUCKET && p.getInventory().getItemInOffHand().getType() != Material.MILK_BUCKET)
                        || (p.getInventory().getItemInMainHand().getType().name().toUpperCase().endsWith("_BUCKET".toUpperCase()) 
                                && p.getInventory().getItemInMainHand().getType() != Material.BUCKET && p.getInventory().getItemInMainHand().getType() != Material.MILK_BUCKET)) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }

                // Flint and steel on an unlit candle: CANDLE, or any name ending in _CANDLE such
                // as RED_CANDLE.
                if (p.getInventory().getItemInOffHand().getType() == Material.FLINT_AND_STEEL
                        || p.getInventory().getItemInMainHand().getType() == Material.FLINT_AND_STEEL) {
                    
                    if (event.getClickedBlock().getType() == Material.CANDLE || event.getClickedBlock().getType().name().toUpperCase().endsWith("_CANDLE".toUpperCase())) {
                        // The block data is cast to Candle to read isLit; a failed cast would end
                        // in the catch below.
                        final Candle c = (Candle) event.getClickedBlock().getBlockData();
                        if (!c.isLit()) {
                            if (!(zone.isBuilder(p)
                                    || p.getUniqueId().equals(zone.getOwnerId())
                                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                }
                // A lit candle clicked with anything is refused, whatever the player holds.
                if (event.getClickedBlock().getType() == Material.CANDLE || event.getClickedBlock().getType().name().toUpperCase().endsWith("_CANDLE".toUpperCase())) {
                    final Candle c = (Candle) event.getClickedBlock().getBlockData();
                    if (c.isLit()) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
    
                // Flint and steel on any other block is refused to non-members.
                if (p.getInventory().getItemInOffHand().getType() == Material.FLINT_AND_STEEL
                        || p.getInventory().getItemInMainHand().getType() == Material.FLINT_AND_STEEL) {
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
    
                // A PHYSICAL action on FARMLAND, such as stepping or landing on it, is refused to
                // non-members. The player receives the message like any other refusal.
                if (event.getAction() == Action.PHYSICAL) {
                    if (event.getClickedBlock().getType() == Material.FARMLAND) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
                if (event.getAction() == Action.PHYSICAL) {
                    if (event.getClickedBlock().getType() == Material.FARMLAND) {
                        if (!(zone.isBuilder(p)
                                || p.getUniqueId().equals(zone.getOwnerId())
                                || p.getUniqueId().equals(zone.getCreatorId()))) {
                            p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
    
                // Catches an axe on a log-like block in either hand. WOOD_CHECKER is called with
                // the held material first and accepts either order.
                if (WOOD_CHECKER.apply(p.getInventory().getItemInOffHand().getType(),event.getClickedBlock().getType())
                    || WOOD_CHECKER.apply(p.getInventory().getItemInMainHand().getType(),event.getClickedBlock().getType())) {
                    
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                        return;
                    }
                }
            } catch (Throwable t) {
                // Any failure in the rules above counts as a refusal for non-members. Members are
                // let through without a message.
                if (!(zone.isBuilder(p)
                        || p.getUniqueId().equals(zone.getOwnerId())
                        || p.getUniqueId().equals(zone.getCreatorId()))) {
                    p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                    event.setCancelled(true);
                    return;
                }
            }
        });
        
    }

    @EventHandler
    public void onBucketUnfill(PlayerBucketEmptyEvent event) {
        // Emptying a bucket onto a block in a zone needs membership. The zone is taken from the
        // clicked block, not from the position where the contents land.
        final Player p = event.getPlayer();
        // No clicked block means no position to check.
        if (event.getBlockClicked() == null) return;
        
        getZone(event.getBlockClicked().getLocation()).ifPresent(zone -> {
            if (!(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });

    }

    @EventHandler
    public void onUnleash(PlayerUnleashEntityEvent event) {
        // Unleashing an entity in a zone falls under form A of ENTITY_INTERACTION, with builders,
        // the owner and the creator exempt.
        final Player p = event.getPlayer();
        if (event.getEntity() == null) return;
        
        getZone(event.getEntity().getLocation()).ifPresent(zone -> {
            if ((zone.isDisallowed(Attribute.ENTITY_INTERACTION) || (zone.isAllowed(Attribute.ENTITY_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.ENTITY_INTERACTION)))
                    && !(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });

    }

    @EventHandler
    public void onLeash(PlayerLeashEntityEvent event) {
        // Leashing uses the same rule as onUnleash, keyed on the leashed entity's position.
        final Player p = event.getPlayer();
        if (event.getEntity() == null) return;
        
        getZone(event.getEntity().getLocation()).ifPresent(zone -> {
            if ((zone.isDisallowed(Attribute.ENTITY_INTERACTION) || (zone.isAllowed(Attribute.ENTITY_INTERACTION) && !Main.config.isAttributeAllowed(Attribute.ENTITY_INTERACTION)))
                    && !(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });

    }

    @EventHandler
    public void onBedEnter(PlayerBedEnterEvent event) {
        // Entering a bed comes under form A of INTERACTION, the same rule onInteract applies to
        // doors.
        final Player p = event.getPlayer();
        if (event.getBed() == null) return;
        
        getZone(event.getBed().getLocation()).ifPresent(zone -> {
            if ((zone.isDisallowed(Attribute.INTERACTION) || (zone.isAllowed(Attribute.INTERACTION) && !Main.config.isAttributeAllowed(Attribute.INTERACTION)))
                    && !(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });

    }
    
    @EventHandler
    public void onBucketFill(PlayerBucketFillEvent event) {
        // Filling a bucket from a block in a zone needs membership, judged at the clicked block,
        // just like emptying one.
        final Player p = event.getPlayer();
        if (event.getBlockClicked() == null) return;
        
        getZone(event.getBlockClicked().getLocation()).ifPresent(zone -> {
            if (!(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });

    }
    
    @EventHandler
    public void onSpawn(EntitySpawnEvent event) {
        // Judges each spawn by its location, using form B for four attributes, with no player
        // exemption. The else-if chain stops at the first matching rule. The four predicates share
        // no types, so at most one rule can apply to a given type. Types in none of them, such as
        // item entities, always spawn.
        final EntityType type = event.getEntityType();
        
        getZone(event.getLocation()).ifPresent(zone -> {
            // Example: a ZOMBIE spawning in a zone that disallows MONSTERS, with MONSTERS
            // permitted in the config, is cancelled.
            if (zone.isDisallowed(Attribute.MONSTERS) && MONSTERS.apply(type) && Main.config.isAttributeAllowed(Attribute.MONSTERS)) {
                event.setCancelled(true);
            } else if (zone.isDisallowed(Attribute.ANIMALS) && ANIMALS.apply(type) && Main.config.isAttributeAllowed(Attribute.ANIMALS)) {
                event.setCancelled(true);
            } else if (zone.isDisallowed(Attribute.VILLAGERS) && VILLAGERS.apply(type) && Main.config.isAttributeAllowed(Attribute.VILLAGERS)) {
                event.setCancelled(true);
            } else if (zone.isDisallowed(Attribute.BOSSES) && BOSSES.apply(type) && Main.config.isAttributeAllowed(Attribute.BOSSES)) {
                event.setCancelled(true);
            }
        });
        
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // Dropping is judged by the dropped item's position under form B of DROP, with members
        // exempt.
        final Player p = event.getPlayer();
        final Item item = event.getItemDrop();
        
        getZone(item.getLocation()).ifPresent(zone -> {
            if (zone.isDisallowed(Attribute.DROP) && Main.config.isAttributeAllowed(Attribute.DROP)
                    && !(zone.isBuilder(p)
                    || p.getUniqueId().equals(zone.getOwnerId())
                    || p.getUniqueId().equals(zone.getCreatorId()))) {
                p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                event.setCancelled(true);
            }
        });
        
    }

    @EventHandler
    public void onPickUp(EntityPickupItemEvent event) {
        // Handles pickup under form B of PICKUP, judged at the item's position. A non-member
        // player is refused with a message. Any non-player entity picking up an item is cancelled
        // without a message.
        final LivingEntity e = event.getEntity();
        final Item item = event.getItem();
        
        getZone(item.getLocation()).ifPresent(zone -> {
            if (zone.isDisallowed(Attribute.PICKUP) && Main.config.isAttributeAllowed(Attribute.PICKUP)) {
                if (e instanceof Player) {
                    final Player p = (Player)e;
                    if (!(zone.isBuilder(p)
                            || p.getUniqueId().equals(zone.getOwnerId())
                            || p.getUniqueId().equals(zone.getCreatorId()))) {
                        p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                        event.setCancelled(true);
                    }
                } else {
                    event.setCancelled(true);
                }
            }
        });
    }
    

    @EventHandler
    public void onArrowPickup(PlayerPickupArrowEvent event) {
        // Arrow pickup follows the same PICKUP rule, judged at the arrow's position. The exemption
        // is written as three negated tests, which is equivalent to the negated disjunction used
        // elsewhere.
        final Player p = event.getPlayer();
        final AbstractArrow a = event.getArrow();
        
        getZone(a.getLocation()).ifPresent(zone -> {
            if (zone.isDisallowed(Attribute.PICKUP) && Main.config.isAttributeAllowed(Attribute.PICKUP)
                    && !zone.isBuilder(p) && !p.getUniqueId().equals(zone.getOwnerId()) && !p.getUniqueId().equals(zone.getCreatorId())) {
                    p.sendMessage(Main.prefix+ChatColor.RED + Translate.translate("pz.unallowed"));
                    event.setCancelled(true);
            }
        });
    }
    
}
