/**
 * The enemy waves of stage 3, one row an enemy, sorted by spawn time. Columns as spawnWave reads
 * them: 0 drop kind, 1 minus the spawn tick, 2 entry side, 3 place along that side, 4-5 velocity,
 * 6 wait before firing, 7 ticks between shots, 8 shots a burst, 9 fire pattern, 10 spawn delay,
 * 11 image slot, 12 move type, 13 enemy type, 14 ticks before a pattern 0 enemy charges, 15 move
 * parameter, 16 aim mode, 17 facing, 18 damage, 19 invulnerable to contact, 20 aimed shot speed.
 */
public class LevelDataC
{
  int[][] rows = {
    { 5, -40, 4, 20, -2, 1, 20, 15, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0 }, 
    { 0, -40, 3, 40, 2, 1, 20, 15, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0 }, 
    { 1, -300, 1, 50, 0, 1, 25, 15, 3, 3, 0, 1, 0, 5, 0, 0, 2, 6, 2, 0, 0 }, 
    { 0, -500, 2, 30, 0, -2, 15, 10, 1, 4, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 6 }, 
    { 6, -700, 1, 80, 0, 2, 20, 30, 2, 6, 0, 1, 0, 5, 0, 0, 0, 0, 2, 0, 0 }, 
    { 0, -900, 1, 10, 1, 2, 0, 0, 0, 0, 0, 0, 0, 1, 30, 0, 2, 6, 1, 0, 0 }, 
    { 2, -1100, 4, 50, -2, 1, 15, 25, 2, 5, 0, 1, 0, 5, 0, 0, 0, 0, 2, 0, 0 }, 
    { 0, -1300, 1, 60, 0, 2, 10, 10, 2, 2, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0 } };
}
